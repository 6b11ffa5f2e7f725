/*
 * Because commands run synchronously, callbacks finish before the submitting call returns.
 */
package n

import java.util.concurrent.Executor

// kind 1: runs the command at once on the calling thread
class a_2(kind: Int) : Executor {
    override fun execute(command: Runnable) = command.run()
}

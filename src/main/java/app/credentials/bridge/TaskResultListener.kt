/*
 * Lets a Play Services task answer the Flutter channel: its result becomes [result] and its
 * exception an error list.
 */
package app.credentials.bridge

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

// Feeds a task's outcome to the reply callback
class TaskResultListener(val cb: ListReplyCallback) : OnSuccessListener<Any?>, OnFailureListener {
    override fun onSuccess(result: Any?) = cb.success(result)

    override fun onFailure(e: Exception) = cb.error(e)
}

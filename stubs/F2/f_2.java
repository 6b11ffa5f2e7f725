// Replacement for the read API client's callbacks.
package F2;

import com.google.android.gms.PlayServices;
import com.google.android.gms.tasks.Task;

import java.util.function.Consumer;
import java.util.function.Function;

public final class f_2 implements Function<String, Exception>, Consumer<Task<Object>> {
    public f_2(int kind) {
    }

    public f_2(Object client, int kind) {
    }

    @Override
    public Exception apply(String status) {
        return new UnsupportedOperationException(status);
    }

    @Override
    public void accept(Task<Object> task) {
        task.complete(PlayServices.answer5411, null);
    }
}

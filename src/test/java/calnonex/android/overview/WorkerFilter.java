package calnonex.android.overview;

import android.os.Handler;
import android.os.Looper;
import android.widget.Filter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Filter as a device runs it: the filtering on a worker thread, the results published on the main
 * thread (Robolectric's own filters on the calling thread, where the place search may not wait).
 */
@Implements(Filter.class)
public class WorkerFilter {

    private static final Class<?> RESULTS = ReflectionHelpers.loadClass(Filter.class.getClassLoader(), "android.widget.Filter$FilterResults");

    @RealObject
    private Filter realFilter;

    @Implementation
    protected void filter(final CharSequence constraint, final Filter.FilterListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Object results = ReflectionHelpers.callInstanceMethod(realFilter, "performFiltering",
                    ClassParameter.from(CharSequence.class, constraint));
            main.post(() -> {
                ReflectionHelpers.callInstanceMethod(realFilter, "publishResults",
                        ClassParameter.from(CharSequence.class, constraint),
                        ClassParameter.from(RESULTS, results));
                if (listener != null) {
                    listener.onFilterComplete(results == null ? 0 : ReflectionHelpers.<Integer>getField(results, "count"));
                }
            });
        }).start();
    }
}

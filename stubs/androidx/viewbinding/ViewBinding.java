// Заглушка androidx.viewbinding (ни один доступный здесь реестр её не раздаёт): только то, что вызывает ActivityPhoneBinding.
package androidx.viewbinding;

import android.view.View;

/** Привязка разметки: корневой View. */
public interface ViewBinding {
    View getRoot();
}

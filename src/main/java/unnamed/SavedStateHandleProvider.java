/*
 * Saved-state provider that returns whatever bundle the wrapped SavedStateHandle's own
 * savedStateProvider produces when saveState is called.
 */
package unnamed;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

public final class SavedStateHandleProvider implements SavedStateRegistry.SavedStateProvider {
    public final int a;
    public final SavedStateHandle b;

    public SavedStateHandleProvider(SavedStateHandle handle, int kind) {
        this.a = kind;
        this.b = handle;
    }

    @Override // androidx.savedstate.SavedStateRegistry.SavedStateProvider
    public final Bundle saveState() {
        // Both branches return the same delegate's bundle, so the kind passed to the constructor
        // never changes the result.
        switch (this.a) {
            case 0:
                return this.b.savedStateProvider().saveState();
            default:
                return this.b.savedStateProvider().saveState();
        }
    }
}

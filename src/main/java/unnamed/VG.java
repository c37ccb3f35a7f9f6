package unnamed;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;

public final class VG implements ZG {
    public final int a;
    public final SavedStateHandle b;

    public VG(SavedStateHandle handle, int kind) {
        this.a = kind;
        this.b = handle;
    }

    @Override // unnamed.ZG
    public final Bundle saveState() {
        // Every kind returns the same bundle, so the kind has no effect here.
        switch (this.a) {
            case 0:
                return this.b.savedStateProvider().saveState();
            default:
                return this.b.savedStateProvider().saveState();
        }
    }
}

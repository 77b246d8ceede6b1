package app.ui;

import com.dranevia.meditationmala.MainActivity;

import k.j.b.h_2;

public final class InAppUpdateListener<ResultT> implements a.e.a.d.a.i.c {
    public final MainActivity activity;

    @Override
    public void c(Object o) {
        a.e.a.d.a.a.a_2 result = (a.e.a.d.a.a.a_2) o;
        // The update flow starts only when c is 2 and a(...) returns non-null. Any other result is
        // ignored without logging.
        if (((a.e.a.d.a.a.p) result).c == 2 && result.a(a.e.a.d.a.a.c.a(0)) != null) {
            System.out.println("i_n_app available");
            MainActivity mainActivity = this.activity;
            a.e.a.d.a.a.b updateManager = mainActivity.reviewManager;
            if (updateManager != null) {
                // requestCode from the activity is passed with the result.
                updateManager.c(result, 0, mainActivity, mainActivity.requestCode);
                return;
            } else {
                h_2.j();
                throw null;
            }
        }
    }

    public InAppUpdateListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}

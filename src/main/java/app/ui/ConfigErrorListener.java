package app.ui;

import k.j.b.h_2;

public final class ConfigErrorListener implements a.c.b.p.a_2 {
    @Override
    public void a(a.c.b.t error) {
        // The error is only logged. A null error stops here before printing.
        if (error == null) {
            h_2.j();
            throw null;
        }
        error.printStackTrace();
    }

}

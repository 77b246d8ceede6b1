package app.review;

import a.e.a.d.a.i.r;

import k.j.b.h_2;

// Ignores the outcome of the launched review flow.
public final class NoOpCompleteListener<ResultT> implements a.e.a.d.a.i.a_2<Void> {
    public static final NoOpCompleteListener INSTANCE = new NoOpCompleteListener<>();

    @Override
    public final void a(r<Void> task) {
        // Nothing else runs, so success and failure of the flow are treated alike.
        h_2.f(task, "<anonymous parameter 0>");
    }
}

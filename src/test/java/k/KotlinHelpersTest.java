package k;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import k.h.CombinedContext;
import k.j.b.CollectionToArray;

import org.junit.Test;

public class KotlinHelpersTest {

    private static final class Named extends AbstractCoroutineContextElement {
        final String name;

        Named(CoroutineContext.Key<?> key, String name) {
            super(key);
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static final CoroutineContext.Key<Named> KA = new CoroutineContext.Key<Named>() { };
    private static final CoroutineContext.Key<Named> KB = new CoroutineContext.Key<Named>() { };
    private static final CoroutineContext.Key<Named> KC = new CoroutineContext.Key<Named>() { };
    private static final Named A = new Named(KA, "A");
    private static final Named B = new Named(KB, "B");
    private static final Named C = new Named(KC, "C");

    /** A collection whose size() is only a hint: it yields `count` elements. */
    private static Collection<Object> lying(int size, int count) {
        return new AbstractCollection<Object>() {
            @Override
            public Iterator<Object> iterator() {
                return Collections.<Object>nCopies(count, "x").iterator();
            }

            @Override
            public int size() {
                return size;
            }
        };
    }

    @Test
    public void combinedContextGetFoldAndToString() {
        CombinedContext abc = new CombinedContext(new CombinedContext(A, B), C);
        assertSame(A, abc.get(KA));
        assertSame(C, abc.get(KC));
        assertNull(new CombinedContext(A, B).get(KC));
        Named newer = new Named(KA, "A2");
        assertSame(newer, new CombinedContext(A, newer).get(KA));
        assertEquals("ABC", abc.fold("", (acc, e) -> acc + e));
        assertEquals("[A, B, C]", abc.toString());
    }

    @Test
    public void combinedContextMinusKey() {
        CombinedContext ab = new CombinedContext(A, B);
        CombinedContext abc = new CombinedContext(ab, C);
        assertSame(ab, abc.minusKey(KC));
        assertSame(abc, abc.minusKey(new CoroutineContext.Key<Named>() { }));
        assertSame(B, ab.minusKey(KA));
        assertEquals(new CombinedContext(B, C), abc.minusKey(KA));
        assertEquals(new CombinedContext(A, C), abc.minusKey(KB));
    }

    @Test
    public void combinedContextEqualsIgnoresOrderButNotContent() {
        CombinedContext abc = new CombinedContext(new CombinedContext(A, B), C);
        CombinedContext cba = new CombinedContext(new CombinedContext(C, B), A);
        assertEquals(abc, cba);
        assertEquals(abc.hashCode(), cba.hashCode());
        assertEquals(3, abc.size());
        assertNotEquals(abc, new CombinedContext(A, B));
        assertNotEquals(abc, new CombinedContext(new CombinedContext(A, B), new Named(KC, "C2")));
    }

    @Test
    public void collectionToArray() {
        assertSame(CollectionToArray.EMPTY, CollectionToArray.toArray(Collections.emptyList()));
        assertArrayEquals(new Object[] {1, 2, 3}, CollectionToArray.toArray(Arrays.asList(1, 2, 3)));
        // the size is a hint: the array grows or is trimmed to what the iterator gives
        assertEquals(3, CollectionToArray.toArray(lying(1, 3)).length);
        assertEquals(2, CollectionToArray.toArray(lying(5, 2)).length);
    }

    @Test
    public void collectionToTypedArray() {
        List<String> two = Arrays.asList("p", "q");
        String[] roomy = {"o", "o", "o", "o"};
        assertSame(roomy, CollectionToArray.toArray(two, roomy));
        assertArrayEquals(new String[] {"p", "q", null, "o"}, roomy);

        Object[] grown = CollectionToArray.toArray(Arrays.asList("p", "q", "r"), new String[1]);
        assertEquals(String[].class, grown.getClass());
        assertArrayEquals(new String[] {"p", "q", "r"}, grown);

        Object[] trimmed = CollectionToArray.toArray(lying(5, 2), new String[0]);
        assertEquals(String[].class, trimmed.getClass());
        assertEquals(2, trimmed.length);

        String[] one = {"o"};
        assertSame(one, CollectionToArray.toArray(Collections.emptyList(), one));
        assertNull(one[0]);
    }
}

/*
 * Reads an evaluated value back into a term, threading a level counter through the result. A
 * binder whose body is a closure gets the name _level, the closure is applied to that symbol, and
 * the body is then quoted at the next level. Returning the level alongside the term lets each
 * sibling continue numbering where the previous part stopped. As a result, every binder in the
 * output has a distinct name.
 */
package garrelix;

import clojure.lang.AFunction;
import clojure.lang.Fn;
import clojure.lang.IFn;
import clojure.lang.IPersistentVector;
import clojure.lang.ISeq;
import clojure.lang.Numbers;
import clojure.lang.PersistentList;
import clojure.lang.PersistentVector;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Tuple;

import java.util.ArrayList;

/**
 * quotation- [level t]: the couple [term level'], where each binder whose body is a function is
 * named _level and its function called with that name; level' is one past the last name given.
 */
public final class nbe$quotation_ extends AFunction {

    public static final Symbol lambdaSymbol = Symbol.intern(null, "\u03bb");

    public static final Symbol piSymbol = Symbol.intern(null, "\u03a0");

    public Object invoke(Object level, Object t) {
        final IFn quotation = (IFn) garrelix.nbe__init.quotationPrivateVar.getRawRoot();
        final boolean app = t instanceof IPersistentVector && RT.count(t) == 2;
        if (!app && !(t instanceof ISeq && RT.first(t) instanceof Symbol)) {
            // Leaves such as free symbols and ✳ come back unchanged with the level untouched.
            return Tuple.create(t, level);
        }
        final Object op = RT.first(t);
        if (!app && (lambdaSymbol.equals(op) || piSymbol.equals(op))) {
            // The type is quoted first, so names given inside it come before the binder's own
            // name.
            final Object type = quotation.invoke(level, RT.second(RT.second(t)));
            Object x = RT.first(RT.second(t));
            Object body = RT.third(t);
            Object l = RT.second(type);
            // A body that is not a function keeps its old binder name, and the level does not
            // advance.
            if (body instanceof Fn) {
                x = Symbol.intern(null, "_" + l);
                body = ((IFn) body).invoke(x);
                l = Numbers.inc(l);
            }
            final Object b = quotation.invoke(l, body);
            return Tuple.create(RT.list(op, Tuple.create(x, RT.first(type)), RT.first(b)), RT.second(b));
        }
        // The parts are quoted left to right, each at the level the one before left; a
        // reference keeps its head.
        final ArrayList<Object> parts = new ArrayList<>();
        ISeq s = RT.seq(t);
        if (!app) {
            parts.add(op);
            s = s.next();
        }
        for (; s != null; s = s.next()) {
            final Object q = quotation.invoke(level, s.first());
            parts.add(RT.first(q));
            // Threading the level makes the second Π of [(Π [b a] b) (Π [c a] c)] under _3 take _5
            // rather than _4 again, leaving 6.
            level = RT.second(q);
        }
        return Tuple.create(app ? PersistentVector.create(parts) : PersistentList.create(parts), level);
    }
}

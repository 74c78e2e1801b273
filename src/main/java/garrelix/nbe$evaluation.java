/*
 * Turns terms into values by case. Symbols are looked up in fn-env, and two-element vectors are
 * applications. Lists headed by λ or Π become (op [x type] closure), where the closure evaluates
 * the body. Other symbol-headed lists are references, tried with delta-reduction. The one- and
 * three-argument forms only supply empty fn-env, def-env or ctx. Every recursive call goes through
 * the root of evaluationVar. The closures capture fn-env, def-env and ctx, and quotation later
 * calls them to read the bodies back.
 */
package garrelix;

import clojure.lang.AFunction;
import clojure.lang.Fn;
import clojure.lang.IFn;
import clojure.lang.IPersistentVector;
import clojure.lang.ISeq;
import clojure.lang.PersistentArrayMap;
import clojure.lang.PersistentList;
import clojure.lang.PersistentVector;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Tuple;

import java.util.ArrayList;

/**
 * evaluation [t], [def-env ctx t], [fn-env def-env ctx t]: turns the body of each binder into a
 * Clojure function and applies it where an application has a λ at its head; fn-env maps the
 * bound variables to their values.
 */
public final class nbe$evaluation extends AFunction {

    public static final Symbol lambdaSymbol = Symbol.intern(null, "\u03bb");

    public static final Symbol piSymbol = Symbol.intern(null, "\u03a0");

    public Object invoke(Object t) {
        return ((IFn) garrelix.nbe__init.evaluationVar.getRawRoot())
            .invoke(PersistentArrayMap.EMPTY, PersistentArrayMap.EMPTY, PersistentVector.EMPTY, t);
    }

    public Object invoke(Object defEnv, Object ctx, Object t) {
        return ((IFn) garrelix.nbe__init.evaluationVar.getRawRoot())
            .invoke(PersistentArrayMap.EMPTY, defEnv, ctx, t);
    }

    public Object invoke(final Object fnEnv, final Object defEnv, final Object ctx, Object t) {
        final IFn evaluation = (IFn) garrelix.nbe__init.evaluationVar.getRawRoot();
        if (t instanceof Symbol) {
            // A variable missing from fn-env evaluates to itself: with fn-env {f a}, f gives a but
            // g gives g.
            return RT.get(fnEnv, t, t);
        }
        // Only a vector of exactly two elements is an application; longer vectors fall to the next
        // test and come back unevaluated.
        if (t instanceof IPersistentVector && RT.count(t) == 2) {
            final Object f = evaluation.invoke(fnEnv, defEnv, ctx, RT.nth(t, 0));
            final Object u = evaluation.invoke(fnEnv, defEnv, ctx, RT.nth(t, 1));
            // β-reduction happens only when the head evaluated to a λ carrying a closure; a Π, a
            // free variable or an already quoted λ leaves the pair standing, so [f b] with free f
            // stays [f b].
            if (f instanceof ISeq && lambdaSymbol.equals(RT.first(f)) && RT.third(f) instanceof Fn) {
                return ((IFn) RT.third(f)).invoke(u);
            }
            return Tuple.create(f, u);
        }
        if (!(t instanceof ISeq && RT.first(t) instanceof Symbol)) {
            return t;
        }
        final Object op = RT.first(t);
        if (lambdaSymbol.equals(op) || piSymbol.equals(op)) {
            final Object x = RT.first(RT.second(t));
            final Object body = RT.third(t);
            // The body becomes a function of the value that x takes.
            return RT.list(
                op,
                Tuple.create(x, evaluation.invoke(fnEnv, defEnv, ctx, RT.second(RT.second(t)))),
                new AFunction() {
                    // The body is re-evaluated on each call with x bound to v, so v may be a full
                    // value or a name such as _0 passed in by quotation.
                    public Object invoke(Object v) {
                        return ((IFn) garrelix.nbe__init.evaluationVar.getRawRoot())
                            .invoke(RT.assoc(fnEnv, x, v), defEnv, ctx, body);
                    }
                });
        }
        // Identity, not equality, shows whether anything unfolded; the unfolded term is evaluated
        // in full, so unfolding continues while the head keeps resolving to a definition.
        final Object r = ((IFn) garrelix.nbe__init.deltaReductionVar.getRawRoot()).invoke(defEnv, ctx, t);
        if (r != t) {
            return evaluation.invoke(fnEnv, defEnv, ctx, r);
        }
        // A reference that does not unfold keeps its head, with its arguments evaluated.
        final ArrayList<Object> parts = new ArrayList<>();
        parts.add(op);
        for (ISeq s = RT.next(t); s != null; s = s.next()) {
            parts.add(evaluation.invoke(fnEnv, defEnv, ctx, s.first()));
        }
        return PersistentList.create(parts);
    }
}

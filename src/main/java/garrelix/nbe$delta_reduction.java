/*
 * Looks up the head symbol of a reference first in def-env, then through ns-resolve in *ns*, and
 * dispatches on the definition map it finds. An :implicit definition goes to the hook held in
 * unfoldImplicitVar. One with :body is handed to instantiateDefVar with the arguments. Anything
 * else leaves t as it is. evaluation treats a result identical to t as meaning nothing was
 * unfolded, so every no-op path must return t itself rather than an equal copy.
 */
package garrelix;

import clojure.lang.AFunction;
import clojure.lang.IDeref;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.ISeq;
import clojure.lang.Keyword;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Var;

/**
 * delta-reduction [def-env ctx t]: unfolds the definition that a reference (d args…) at the head
 * of t names, or gives back t itself when there is nothing to unfold.
 */
public final class nbe$delta_reduction extends AFunction {

    public static final Var nsResolveVar = RT.var("clojure.core", "ns-resolve");

    public static final Var nsVar = RT.var("clojure.core", "*ns*");

    public static final Symbol lambdaSymbol = Symbol.intern(null, "\u03bb");

    public static final Symbol piSymbol = Symbol.intern(null, "\u03a0");

    public static final Keyword implicitKey = RT.keyword((String) null, "implicit");

    public static final Keyword paramsKey = RT.keyword((String) null, "params");

    public static final Keyword bodyKey = RT.keyword((String) null, "body");

    public Object invoke(Object defEnv, Object ctx, Object t) {
        // Variables, two-element vector applications and λ or Π binders are never unfolded; only a
        // list headed by a symbol counts as a reference.
        if (!(t instanceof ISeq) || !(RT.first(t) instanceof Symbol)
            || lambdaSymbol.equals(RT.first(t)) || piSymbol.equals(RT.first(t))) {
            return t;
        }
        Object def = RT.get(defEnv, RT.first(t));
        if (def == null) {
            // Else the definition held by the var that the name resolves to in the current namespace.
            final Object v = ((IFn) nsResolveVar.getRawRoot()).invoke(nsVar.deref(), RT.first(t));
            // A var whose value is not a map, such as a clojure.core function, is ignored, so
            // ordinary Clojure names are not taken for definitions.
            if (v instanceof Var && ((Var) v).deref() instanceof IPersistentMap) {
                def = ((Var) v).deref();
            }
        }
        if (def == null) {
            return t;
        }
        if (RT.booleanCast(RT.get(def, implicitKey))) {
            // The hook is dereferenced on every call; a nil value leaves implicit definitions
            // folded even when they have a body.
            final Object f = ((IDeref) garrelix.nbe__init.unfoldImplicitVar.getRawRoot()).deref();
            return f == null ? t : ((IFn) f).invoke(defEnv, ctx, t);
        }
        // A definition without :body, like ax in the tests, stays opaque and t is returned
        // unchanged.
        if (RT.booleanCast(RT.contains(def, bodyKey))) {
            return ((IFn) garrelix.nbe__init.instantiateDefVar.getRawRoot())
                .invoke(RT.get(def, paramsKey), RT.get(def, bodyKey), RT.next(t));
        }
        return t;
    }
}

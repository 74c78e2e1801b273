/*
 * Turns a definition into the term it stands for when applied to some arguments. invoke checks the
 * argument count, wraps the body in λs for the missing parameters, and builds one map from
 * parameter names to arguments. subst then applies that map in a single pass. It walks the same
 * term shapes as evaluation and renames a binder with gensym when it would capture a symbol of a
 * substituted value. Parameters are [name type] pairs; only the name keys the map, while the types
 * are substituted as part of the λ wrappers.
 */
package garrelix;

import clojure.lang.AFunction;
import clojure.lang.ExceptionInfo;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IPersistentVector;
import clojure.lang.ISeq;
import clojure.lang.PersistentArrayMap;
import clojure.lang.PersistentList;
import clojure.lang.PersistentVector;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Tuple;
import clojure.lang.Var;

import java.util.ArrayList;

/**
 * instantiate-def [params body args]: the body of a definition with its first (count args)
 * parameters replaced by the arguments, and each parameter left over wrapping it as a λ.
 */
public final class nbe$instantiate_def extends AFunction {

    public static final Var gensymVar = RT.var("clojure.core", "gensym");

    public static final Var flattenVar = RT.var("clojure.core", "flatten");

    public static final Symbol lambdaSymbol = Symbol.intern(null, "\u03bb");

    public static final Symbol piSymbol = Symbol.intern(null, "\u03a0");

    public Object invoke(Object params, Object body, Object args) {
        // Fewer arguments than parameters is allowed; more throws an ExceptionInfo whose data
        // holds both.
        final int n = RT.count(args);
        if (n > RT.count(params)) {
            throw new ExceptionInfo(
                "Too many arguments",
                RT.map(RT.keyword((String) null, "params"), params,
                       RT.keyword((String) null, "args"), args));
        }
        // The parameters left over bind the body first, so that one substitution of the others
        // reaches their types and respects their names.
        Object t = body;
        // Wrapping runs from the last parameter down. With params [[A ✳] [x A]] and args [B], this
        // gives (λ [x A] x); substituting A in the binder's type then yields (λ [x B] x).
        for (int i = RT.count(params) - 1; i >= n; i--) {
            t = RT.list(lambdaSymbol, RT.nth(params, i), t);
        }
        IPersistentMap sub = PersistentArrayMap.EMPTY;
        ISeq s = RT.seq(args);
        // Parameter i pairs with argument i; if a parameter name repeats, assoc keeps the later
        // argument.
        for (int i = 0; i < n; i++, s = s.next()) {
            sub = sub.assoc(RT.first(RT.nth(params, i)), s.first());
        }
        return subst(sub, t);
    }

    /** Replaces at once each free variable of t that sub maps by its value, avoiding capture. */
    static Object subst(IPersistentMap sub, Object t) {
        if (t instanceof Symbol) {
            return RT.get(sub, t, t);
        }
        final boolean app = t instanceof IPersistentVector && RT.count(t) == 2;
        // Keywords, numbers, maps and vectors of other lengths come back unchanged.
        if (!app && !(t instanceof ISeq && RT.first(t) instanceof Symbol)) {
            return t;
        }
        Object op = RT.first(t);
        if (!app && (lambdaSymbol.equals(op) || piSymbol.equals(op))) {
            Object x = RT.first(RT.second(t));
            // The type is substituted with the outer map because x is not yet in scope there.
            final Object type = subst(sub, RT.second(RT.second(t)));
            // x shadows any outer entry for itself, so occurrences bound by this binder are never
            // replaced.
            IPersistentMap inner = sub.without(x);
            // A binder named like a variable of an argument substituted under it is renamed.
            for (ISeq v = RT.seq(((IFn) flattenVar.getRawRoot()).invoke(RT.vals(inner))); v != null; v = v.next()) {
                if (x.equals(v.first())) {
                    final Object y = ((IFn) gensymVar.getRawRoot()).invoke(x);
                    // Mapping the old name to the fresh one makes the body's occurrences follow
                    // the rename.
                    inner = inner.assoc(x, y);
                    x = y;
                    break;
                }
            }
            return RT.list(op, Tuple.create(x, type), subst(inner, RT.third(t)));
        }
        // An application substitutes both parts; a reference keeps its head.
        final ArrayList<Object> parts = new ArrayList<>();
        ISeq s = RT.seq(t);
        // The head symbol of a reference is kept as is, even when it matches a parameter name.
        if (!app) {
            parts.add(op);
            s = s.next();
        }
        for (; s != null; s = s.next()) {
            parts.add(subst(sub, s.first()));
        }
        // The container kind is kept: a vector application stays a vector and a reference stays a
        // list.
        return app ? PersistentVector.create(parts) : PersistentList.create(parts);
    }
}

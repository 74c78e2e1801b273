/*
 * Both arities end in the three-argument one, where the one-argument form supplies an empty
 * definition map and context. That form evaluates t, then quotes the value, so binders come out
 * named _0, _1 and so on.
 */
package garrelix;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.PersistentArrayMap;
import clojure.lang.PersistentVector;

/** norm [t], [def-env ctx t]: the quotation of the evaluation of t. */
public final class nbe$norm extends AFunction {

    public Object invoke(Object t) {
        return ((IFn) garrelix.nbe__init.normVar.getRawRoot())
            .invoke(PersistentArrayMap.EMPTY, PersistentVector.EMPTY, t);
    }

    public Object invoke(Object defEnv, Object ctx, Object t) {
        return ((IFn) garrelix.nbe__init.quotationVar.getRawRoot())
            .invoke(((IFn) garrelix.nbe__init.evaluationVar.getRawRoot()).invoke(defEnv, ctx, t));
    }
}

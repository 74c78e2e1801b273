/*
 * Binder names start at _0, and the level returned beside the term is dropped.
 */
package garrelix;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.RT;

/** quotation [t]: the term of (quotation- 0 t). */
public final class nbe$quotation extends AFunction {

    public Object invoke(Object t) {
        return RT.first(((IFn) garrelix.nbe__init.quotationPrivateVar.getRawRoot()).invoke(0L, t));
    }
}

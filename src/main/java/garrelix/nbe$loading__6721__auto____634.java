/*
 * Binds Compiler.LOADER to the loader of this class for the length of the refer call, so classes
 * loaded meanwhile come through it. The binding is popped in finally even when refer throws.
 */
package garrelix;

import clojure.lang.AFunction;
import clojure.lang.Compiler;
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

/**
 * The body of the namespace's ns form: with this class's loader bound, (refer-clojure), which as a
 * macro expands to (clojure.core/refer 'clojure.core).
 */
public final class nbe$loading__6721__auto____634 extends AFunction {

    public static final Var referVar = RT.var("clojure.core", "refer");

    public Object invoke() {
        Var.pushThreadBindings(RT.mapUniqueKeys(Compiler.LOADER, getClass().getClassLoader()));
        try {
            return ((IFn) referVar.getRawRoot()).invoke(garrelix.nbe__init.coreNamespaceSymbol);
        } finally {
            Var.popThreadBindings();
        }
    }
}

/*
 * Calls commute with conj on the *loaded-libs* ref to add the nbe namespace symbol to that set.
 * commute throws outside a transaction, and running this again leaves the set unchanged.
 */
package garrelix;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

/**
 * Run by load() inside a transaction: records the namespace among the loaded libraries, so that a
 * later require of it is satisfied without any source file.
 */
public final class nbe$fn__657 extends AFunction {

    public static final Var commuteVar = RT.var("clojure.core", "commute");

    public static final Var loadedLibsVar = RT.var("clojure.core", "*loaded-libs*");

    public static final Var conjVar = RT.var("clojure.core", "conj");

    public Object invoke() {
        return ((IFn) commuteVar.getRawRoot())
            .invoke(loadedLibsVar.deref(), conjVar.getRawRoot(), garrelix.nbe__init.nbeNamespaceSymbol);
    }
}

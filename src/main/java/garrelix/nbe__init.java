/*
 * Sets up the Clojure namespace latte-kernel.nbe when the class is initialised. The static block
 * first fills the static fields through __init0, then calls load with fresh thread bindings for
 * the namespace and class loader. __init0 interns the needed vars with RT.var and builds their
 * metadata maps and symbols. load switches into the namespace, runs two helper function objects,
 * then for each of seven vars sets its metadata and binds its root value. The fields are the only
 * state the two methods share, so __init0 must finish before load reads them.
 */
package garrelix;

import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.LockingTransaction;
import clojure.lang.PersistentList;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Tuple;
import clojure.lang.Var;

import java.util.Arrays;

/**
 * All members are static, and all work happens once, in the static initialiser.
 */
public class nbe__init {

    /**
     * Relies on every field set by __init0; calling it first would dereference null fields and
     * throw NullPointerException. It switches *ns* by invoking the raw root of clojure.core/in-ns
     * directly rather than going through the var.
     */
    public static void load() {
        ((IFn) garrelix.nbe__init.inNsVar.getRawRoot()).invoke(garrelix.nbe__init.nbeNamespaceSymbol);
        // Invoked right after the namespace switch, so it runs with latte-kernel.nbe as the
        // current namespace.
        new nbe$loading__6721__auto____634().invoke();
        // Symbol equality compares both namespace part and name; with the symbols set in __init0
        // the names differ, so the transaction below runs.
        if (!garrelix.nbe__init.nbeNamespaceSymbol.equals(garrelix.nbe__init.coreNamespaceSymbol)) {
            try {
                // runInTransaction runs the function object inside an STM transaction, retrying it
                // on conflict, and declares a checked Exception.
                LockingTransaction.runInTransaction(new nbe$fn__657());
            } catch (Exception e) {
                // sneakyThrow rethrows the caught exception without wrapping it, so callers see
                // the same exception type even though load declares no checked exceptions.
                throw clojure.lang.Util.sneakyThrow(e);
            }
        }
        {
            // Each block below follows the same order: take the var interned in __init0, replace
            // its metadata with the map built there, then bind its root value.
            final Var v = garrelix.nbe__init.instantiateDefVar;
            v.setMeta((IPersistentMap) garrelix.nbe__init.instantiateDefMeta);
            // Binding the root makes the function object the value seen by every thread that has
            // no thread-local binding of this var.
            v.bindRoot(new nbe$instantiate_def());
        }
        {
            final Var v = garrelix.nbe__init.unfoldImplicitVar;
            v.setMeta((IPersistentMap) garrelix.nbe__init.unfoldImplicitMeta);
            // The root is what clojure.core/atom returns for a nil argument, an atom whose initial
            // value is nil; atomVar must already be set by __init0.
            v.bindRoot(((IFn) garrelix.nbe__init.atomVar.getRawRoot())
                           .invoke(null));
        }
        {
            final Var v = garrelix.nbe__init.deltaReductionVar;
            v.setMeta((IPersistentMap) garrelix.nbe__init.deltaReductionMeta);
            v.bindRoot(new nbe$delta_reduction());
        }
        {
            // evaluationMeta lists three arities, so callers may pass just t, or def-env ctx t, or
            // fn-env def-env ctx t.
            final Var v = garrelix.nbe__init.evaluationVar;
            v.setMeta((IPersistentMap) garrelix.nbe__init.evaluationMeta);
            v.bindRoot(new nbe$evaluation());
        }
        {
            // Its metadata carries :private true, so Clojure code in other namespaces cannot refer
            // to quotation- by name.
            final Var v = garrelix.nbe__init.quotationPrivateVar;
            v.setMeta((IPersistentMap) garrelix.nbe__init.quotationPrivateMeta);
            v.bindRoot(new nbe$quotation_());
        }
        {
            final Var v = garrelix.nbe__init.quotationVar;
            v.setMeta((IPersistentMap) garrelix.nbe__init.quotationMeta);
            v.bindRoot(new nbe$quotation());
        }
        {
            // Same pattern as above; if the namespace is loaded again, bindRoot replaces the
            // earlier root with a fresh function object.
            final Var v = garrelix.nbe__init.normVar;
            v.setMeta((IPersistentMap) garrelix.nbe__init.normMeta);
            v.bindRoot(new nbe$norm());
        }
    }

    /**
     * Builds the constants used by load; it only creates objects and interns vars and invokes none
     * of them.
     */
    public static void __init0() {

        // RT.var finds or creates the named var, creating its namespace if it does not exist yet,
        // so this works before in-ns has been called.
        garrelix.nbe__init.inNsVar = RT.var("clojure.core", "in-ns");
        // A symbol with a null namespace part, used both as the argument to in-ns and in the
        // comparison in load.
        garrelix.nbe__init.nbeNamespaceSymbol =
            Symbol.intern(null, "latte-kernel.nbe");
        garrelix.nbe__init.coreNamespaceSymbol =
            Symbol.intern(null, "clojure.core");
        {
            garrelix.nbe__init.instantiateDefVar = RT.var("latte-kernel.nbe", "instantiate-def");
            // The map keeps :arglists, :doc, :line, :column and :file for the definition. For
            // example, :line 25 and :column 1 point to where instantiate-def starts in
            // garrelix/nbe.cljc.
            garrelix.nbe__init.instantiateDefMeta =
                (AFn)
                    RT.map(
                        RT.keyword((String) null, "arglists"),
                        PersistentList.create(
                            Arrays.asList(
                                Tuple.create(
                                    Symbol.intern(null, "params"),
                                    Symbol.intern(null, "body"),
                                    Symbol.intern(null, "args")))),
                        RT.keyword((String) null, "doc"),
                        "Substitute in the `body` of a definition the parameters `params`\n  by the actual arguments `args`.",
                        RT.keyword((String) null, "line"),
                        Integer.valueOf(25),
                        RT.keyword((String) null, "column"),
                        Integer.valueOf(1),
                        RT.keyword((String) null, "file"),
                        "garrelix/nbe.cljc");
        }
        {
            // The plus signs are part of the var name; its metadata has no :arglists or :doc, only
            // the source position.
            garrelix.nbe__init.unfoldImplicitVar = RT.var("latte-kernel.nbe", "+unfold-implicit+");
            garrelix.nbe__init.unfoldImplicitMeta =
                (AFn)
                    RT.map(
                        RT.keyword((String) null, "line"),
                        Integer.valueOf(33),
                        RT.keyword((String) null, "column"),
                        Integer.valueOf(1),
                        RT.keyword((String) null, "file"),
                        "garrelix/nbe.cljc");
        }
        // Kept so load can call clojure.core/atom to build the root of +unfold-implicit+.
        garrelix.nbe__init.atomVar = RT.var("clojure.core", "atom");
        {
            // Keys are unqualified keywords, made by passing a null namespace to RT.keyword;
            // :arglists is a list holding one vector per arity, here a single three-parameter
            // arity.
            garrelix.nbe__init.deltaReductionVar = RT.var("latte-kernel.nbe", "delta-reduction");
            garrelix.nbe__init.deltaReductionMeta =
                (AFn)
                    RT.map(
                        RT.keyword((String) null, "arglists"),
                        PersistentList.create(
                            Arrays.asList(
                                Tuple.create(
                                    Symbol.intern(null, "def-env"),
                                    Symbol.intern(null, "ctx"),
                                    Symbol.intern(null, "t")))),
                        RT.keyword((String) null, "doc"),
                        "Apply a strategy of delta-reduction in definitional environment `def-env`,\n  context `ctx` and term `t`. If the flag `local?` is `true` then the definition\n  is only looked for in `def-env`. By default it is also looked for in\n  the current namespace (in Clojure only).",
                        RT.keyword((String) null, "line"),
                        Integer.valueOf(35),
                        RT.keyword((String) null, "column"),
                        Integer.valueOf(1),
                        RT.keyword((String) null, "file"),
                        "garrelix/nbe.cljc");
        }
        {
            // Three Tuple vectors in one list give three arities; the doc string writes the lambda
            // and Pi letters as Unicode escapes.
            garrelix.nbe__init.evaluationVar = RT.var("latte-kernel.nbe", "evaluation");
            garrelix.nbe__init.evaluationMeta =
                (AFn)
                    RT.map(
                        RT.keyword((String) null, "arglists"),
                        PersistentList.create(
                            Arrays.asList(
                                Tuple.create(Symbol.intern(null, "t")),
                                Tuple.create(
                                    Symbol.intern(null, "def-env"),
                                    Symbol.intern(null, "ctx"),
                                    Symbol.intern(null, "t")),
                                Tuple.create(
                                    Symbol.intern(null, "fn-env"),
                                    Symbol.intern(null, "def-env"),
                                    Symbol.intern(null, "ctx"),
                                    Symbol.intern(null, "t")))),
                        RT.keyword((String) null, "doc"),
                        "Convert all \u03bb/\u03a0-terms' bodies into Clojure functions, and apply them when\n  an application is seen.\n  Variables within functions are marked as 'bound' and are translated\n  into the name of the function argument, at call time.\n  References are delta-reduced when possible.",
                        RT.keyword((String) null, "line"),
                        Integer.valueOf(87),
                        RT.keyword((String) null, "column"),
                        Integer.valueOf(1),
                        RT.keyword((String) null, "file"),
                        "garrelix/nbe.cljc");
        }
        {
            // The only metadata map here with :private true; its single arity takes a level and a
            // term t.
            garrelix.nbe__init.quotationPrivateVar = RT.var("latte-kernel.nbe", "quotation-");
            garrelix.nbe__init.quotationPrivateMeta =
                (AFn)
                    RT.map(
                        RT.keyword((String) null, "private"),
                        Boolean.TRUE,
                        RT.keyword((String) null, "arglists"),
                        PersistentList.create(
                            Arrays.asList(
                                Tuple.create(
                                    Symbol.intern(null, "level"), Symbol.intern(null, "t")))),
                        RT.keyword((String) null, "doc"),
                        "Re-translate remaining functions into standard \u03bb/\u03a0-terms by calling them\n  with nameless arguments.\n  Return a couple with the quoted term and the depth level of the term.",
                        RT.keyword((String) null, "line"),
                        Integer.valueOf(140),
                        RT.keyword((String) null, "column"),
                        Integer.valueOf(1),
                        RT.keyword((String) null, "file"),
                        "garrelix/nbe.cljc");
        }
        {
            // quotation documents one arity that takes only t.
            garrelix.nbe__init.quotationVar = RT.var("latte-kernel.nbe", "quotation");
            garrelix.nbe__init.quotationMeta =
                (AFn)
                    RT.map(
                        RT.keyword((String) null, "arglists"),
                        PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern(null, "t")))),
                        RT.keyword((String) null, "doc"),
                        "Re-translate remaining functions into standard \u03bb/\u03a0-terms by calling them\n  with nameless arguments.",
                        RT.keyword((String) null, "line"),
                        Integer.valueOf(164),
                        RT.keyword((String) null, "column"),
                        Integer.valueOf(1),
                        RT.keyword((String) null, "file"),
                        "garrelix/nbe.cljc");
        }
        {
            // norm's metadata lists two arities, [t] and [def-env ctx t].
            garrelix.nbe__init.normVar = RT.var("latte-kernel.nbe", "norm");
            garrelix.nbe__init.normMeta =
                (AFn)
                    RT.map(
                        RT.keyword((String) null, "arglists"),
                        PersistentList.create(
                            Arrays.asList(
                                Tuple.create(Symbol.intern(null, "t")),
                                Tuple.create(
                                    Symbol.intern(null, "def-env"),
                                    Symbol.intern(null, "ctx"),
                                    Symbol.intern(null, "t")))),
                        RT.keyword((String) null, "doc"),
                        "Compose above functions to create the 'normalisation by evaluation' process.",
                        RT.keyword((String) null, "line"),
                        Integer.valueOf(170),
                        RT.keyword((String) null, "column"),
                        Integer.valueOf(1),
                        RT.keyword((String) null, "file"),
                        "garrelix/nbe.cljc");
        }
    }

    /**
     * Var for clojure.core/in-ns, set in __init0 and invoked at the start of load.
     */
    public static Var inNsVar;

    /**
     * Typed AFn although it holds a Symbol, which is a subclass of AFn.
     */
    public static AFn nbeNamespaceSymbol;

    public static AFn coreNamespaceSymbol;

    /**
     * Each Var field from here on is paired with the AFn metadata map that load attaches to it
     * with setMeta.
     */
    public static Var instantiateDefVar;

    public static AFn instantiateDefMeta;

    public static Var unfoldImplicitVar;

    public static AFn unfoldImplicitMeta;

    /**
     * Var for clojure.core/atom, used only to build the root of the +unfold-implicit+ var.
     */
    public static Var atomVar;

    public static Var deltaReductionVar;

    public static AFn deltaReductionMeta;

    public static Var evaluationVar;

    public static AFn evaluationMeta;

    public static Var quotationPrivateVar;

    public static AFn quotationPrivateMeta;

    public static Var quotationVar;

    public static AFn quotationMeta;

    public static Var normVar;

    public static AFn normMeta;

    static {
        // Runs before pushNSandLoader, so the fields exist whatever load does.
        __init0();
        // load the namespace with this class's loader and a fresh *ns* binding
        clojure.lang.Compiler.pushNSandLoader(RT.classForName("garrelix.nbe__init").getClassLoader());
        // The try begins only after the push has succeeded, so the pop in finally always matches a
        // push.
        try {
            load();
        } finally {
            // Pops the bindings pushed above even when load throws, so the thread's *ns* and
            // loader do not keep the values set for this load.
            Var.popThreadBindings();
        }
    }
}

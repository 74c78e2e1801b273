/*
 * JUnit tests that drive the namespace through the vars held in nbe__init. Terms are written as
 * Clojure data read by term, and results are compared as printed strings. defEnv supplies id, a
 * definition with a body, and ax, one without. Tests that bind *ns* or set the implicit hook atom
 * restore them in finally blocks, so later tests see the defaults.
 */
package garrelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import clojure.lang.AFn;
import clojure.lang.ExceptionInfo;
import clojure.lang.Fn;
import clojure.lang.IAtom;
import clojure.lang.Namespace;
import clojure.lang.PersistentArrayMap;
import clojure.lang.PersistentVector;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Var;

import org.junit.Test;

public class NbeTest {

    static Object term(String s) {
        return RT.readString(s);
    }

    static String print(Object t) {
        return RT.printString(t);
    }

    /**
     * id takes a type A and an x of that type and returns x; ax declares x but has no :body, so it
     * never unfolds.
     */
    static final Object defEnv = term("{id {:params [[A ✳] [x A]] :body x} ax {:params [[x ✳]]}}");

    @Test
    public void loadingRegistersTheNamespaceWithItsVars() {
        // After the require, the map mapping shows refer of clojure.core ran, and the metadata
        // checks show the vars carry their :doc and :private entries.
        RT.var("clojure.core", "require").invoke(nbe__init.nbeNamespaceSymbol);
        Namespace ns = Namespace.find((Symbol) nbe__init.nbeNamespaceSymbol);
        assertSame(RT.var("clojure.core", "map"), ns.getMapping(Symbol.intern("map")));
        assertEquals(
            "Compose above functions to create the 'normalisation by evaluation' process.",
            RT.get(nbe__init.normVar.meta(), RT.keyword(null, "doc")));
        assertEquals(Boolean.TRUE, RT.get(nbe__init.quotationPrivateVar.meta(), RT.keyword(null, "private")));
    }

    @Test
    public void instantiateDefSubstitutesWithoutCapture() {
        Var instantiateDef = nbe__init.instantiateDefVar;
        assertEquals("b", print(instantiateDef.invoke(term("[[A ✳] [x A]]"), term("x"), term("[B b]"))));
        assertEquals("(λ [x B] x)", print(instantiateDef.invoke(term("[[A ✳] [x A]]"), term("x"), term("[B]"))));
        // Substitution stops at a binder of the same name: the outer x becomes a, and the x bound
        // by the inner λ stays.
        assertEquals("[a (λ [x ✳] x)]", print(instantiateDef.invoke(term("[[x ✳]]"), term("[x (λ [x ✳] x)]"), term("[a]"))));
        String renamed = print(instantiateDef.invoke(term("[[x ✳]]"), term("(λ [y ✳] [x y])"), term("[y]")));
        // The regex accepts any gensym suffix and checks that the body refers to the same new name
        // as the binder.
        assertTrue(renamed, renamed.matches("\\(λ \\[(y\\d+) ✳\\] \\[y \\1\\]\\)"));
        try {
            instantiateDef.invoke(term("[[x ✳]]"), term("x"), term("[a b]"));
            fail();
        } catch (ExceptionInfo e) {
            assertEquals("Too many arguments", e.getMessage());
            assertEquals("{:params [[x ✳]], :args [a b]}", print(e.getData()));
        }
    }

    @Test
    public void deltaReductionUnfoldsFromDefEnvThenCurrentNamespace() {
        Var deltaReduction = nbe__init.deltaReductionVar;
        assertEquals("b", print(deltaReduction.invoke(defEnv, PersistentVector.EMPTY, term("(id B b)"))));
        Object opaque = term("(ax a)"), unknown = term("(nowhere a)");
        // assertSame checks the identity result that evaluation relies on to see that nothing
        // unfolded.
        assertSame(opaque, deltaReduction.invoke(defEnv, PersistentVector.EMPTY, opaque));
        assertSame(unknown, deltaReduction.invoke(defEnv, PersistentVector.EMPTY, unknown));
        Namespace ns = Namespace.findOrCreate(Symbol.intern("nbe-test"));
        Var.intern(ns, Symbol.intern("nowhere"), term("{:params [[x ✳]] :body [x x]}"));
        // nowhere is not in defEnv, so it can only unfold through ns-resolve in the bound *ns*;
        // without this binding the same call returned the term unchanged above.
        Var.pushThreadBindings(RT.map(RT.CURRENT_NS, ns));
        try {
            assertEquals("[a a]", print(deltaReduction.invoke(defEnv, PersistentVector.EMPTY, unknown)));
        } finally {
            Var.popThreadBindings();
        }
    }

    @Test
    public void implicitDefinitionUnfoldsOnlyThroughTheHook() {
        Object implicitEnv = term("{imp {:implicit true :params [[x ✳]] :body x}}");
        Object t = term("(imp a)");
        // With the hook empty, an implicit definition stays folded even though it has a body.
        assertSame(t, nbe__init.deltaReductionVar.invoke(implicitEnv, PersistentVector.EMPTY, t));
        IAtom hook = (IAtom) nbe__init.unfoldImplicitVar.getRawRoot();
        hook.reset(new AFn() {
            public Object invoke(Object defEnv, Object ctx, Object t) {
                // The hook receives def-env, ctx and the term, so (hooked 1 a) shows it got the
                // one-entry map and the argument a.
                return RT.list(Symbol.intern("hooked"), RT.count(defEnv), RT.second(t));
            }
        });
        try {
            assertEquals("(hooked 1 a)", print(nbe__init.deltaReductionVar.invoke(implicitEnv, PersistentVector.EMPTY, t)));
        } finally {
            hook.reset(null);
        }
    }

    @Test
    public void normGivesNamelessNormalForms() {
        Var norm = nbe__init.normVar;
        // The redex [(λ [y A] y) x] reduces to x, and each binder is renamed by its position, so
        // the original names vanish.
        assertEquals("(λ [_0 ✳] (λ [_1 _0] _1))", print(norm.invoke(term("(λ [A ✳] (λ [x A] [(λ [y A] y) x]))"))));
        // (id B) gives one argument for two parameters, so instantiate-def leaves a λ over x typed
        // B.
        assertEquals("(λ [_0 B] _0)", print(norm.invoke(defEnv, PersistentVector.EMPTY, term("(id B)"))));
        // Terms differing only in binder names print the same because names come from levels
        // alone.
        assertEquals(print(norm.invoke(term("(Π [a ✳] (λ [b a] [f b]))"))),
                     print(norm.invoke(term("(Π [c ✳] (λ [d c] [f d]))"))));
    }

    @Test
    public void evaluationMakesBindersFunctionsAndKeepsStuckApplications() {
        Var evaluation = nbe__init.evaluationVar;
        assertTrue(RT.third(evaluation.invoke(term("(λ [x ✳] x)"))) instanceof Fn);
        // g does not unfold, yet its argument is still reduced; the outer application with free f
        // stays a pair.
        assertEquals("[f (g a)]", print(evaluation.invoke(term("[f (g [(λ [x ✳] x) a])]"))));
        assertEquals("[a b]", print(evaluation.invoke(term("{f a}"), PersistentArrayMap.EMPTY, PersistentVector.EMPTY, term("[f b]"))));
    }

    @Test
    public void quotationNamesBindersLeftToRightFromTheGivenLevel() {
        Object value = nbe__init.evaluationVar.invoke(term("(λ [a ✳] [(Π [b a] b) (Π [c a] c)])"));
        // Starting at level 3 names the binders _3, _4 and _5 left to right and returns 6; the
        // public quotation starts at 0 and drops that level.
        assertEquals("[(λ [_3 ✳] [(Π [_4 _3] _4) (Π [_5 _3] _5)]) 6]", print(nbe__init.quotationPrivateVar.invoke(3L, value)));
        assertEquals("(λ [_0 ✳] [(Π [_1 _0] _1) (Π [_2 _0] _2)])", print(nbe__init.quotationVar.invoke(value)));
    }
}

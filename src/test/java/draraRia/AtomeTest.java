/*
 * Checks the three equalities of Atome, the mapping that makes one atom an instance of another,
 * and that malformed atoms and rules are rejected with the full statement in the message.
 */
package draraRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AtomeTest
{
	static Atome atome(String text) throws SyntaxError
	{
		return Atome.stringToAtome(text);
	}
	
	@Test
	public void equalityIsBijectiveRenamingOfNulls() throws SyntaxError
	{
		assertEquals(atome("p(a,N1)"), atome("p(a,N2)"));
		// hashCode counts every Variable as 1, so atoms equal up to renaming also hash alike.
		assertEquals(atome("p(a,N1)").hashCode(), atome("p(a,N2)").hashCode());
		assertNotEquals(atome("p(a,N1)"), atome("p(a,b)"));
		// Both directions are needed. For p(N1,N1) against p(N1,N2), N1 is already mapped to N1,
		// so N2 fails. In reverse, N2 would map to N1, whose inverse is already N1.
		assertNotEquals(atome("p(N1,N1)"), atome("p(N1,N2)"));
		assertNotEquals(atome("p(N1,N2)"), atome("p(N1,N1)"));
		assertFalse(atome("p(a,N1)").isEqual(atome("p(a,N2)")));
	}
	
	@Test
	public void instanceBindsNullsConsistently() throws SyntaxError
	{
		assertTrue(atome("p(c,N1)").isLessInstanciate(atome("p(c,N2)")));
		assertTrue(atome("p(N1,N2)").isLessInstanciate(atome("p(a,a)")));
		assertFalse(atome("p(N1,N1)").isLessInstanciate(atome("p(a,b)")));
		assertFalse(atome("p(a,N1)").isLessInstanciate(atome("p(b,N1)")));
		// a failed map keeps none of its partial bindings
		Substitution s = new Substitution();
		// If the failed call had kept N1 bound to a, the next map onto q(b) would return false.
		assertFalse(atome("p(N1,N1)").map(atome("p(a,b)"), s));
		assertTrue(atome("q(N1)").map(atome("q(b)"), s));
		assertEquals(1, s.nbRealInstances());
	}
	
	@Test
	public void moduloNullIgnoresNamesOnly() throws SyntaxError
	{
		assertTrue(atome("p(a,N1)").isEqualModuloNull(atome("p(a,N9)")));
		assertFalse(atome("p(a,N1)").isEqualModuloNull(atome("p(a,b)")));
		assertFalse(atome("p(a,b)").isEqualModuloNull(atome("p(a,N1)")));
	}
	
	@Test
	public void badStatementsRaiseSyntaxError()
	{
		// Each string fails differently: a missing ")", an empty term kept by split(",", -1), an
		// empty name, and text after ")".
		String[] atomes = { "p(a", "p(a,)", "(a)", "p(a)b" };
		for (String text : atomes)
		{
			try
			{
				atome(text);
				fail(text);
			}
			catch (SyntaxError e)
			{
				assertTrue(e.getMessage().contains(text));
			}
		}
		// With no arrow or an empty body, the body is parsed as an empty atom. In the third rule,
		// the head text "q(X)->r(X)" splits into a term that is not a name.
		String[] rules = { "->p(a)", "p(X)q(X)", "p(X)->q(X)->r(X)" };
		for (String text : rules)
		{
			try
			{
				LinkedListRules.stringToRule(text);
				fail(text);
			}
			catch (SyntaxError e)
			{
				assertTrue(e.getMessage().contains(text));
			}
		}
	}
}

/*
 * Writes input files into a temporary folder and runs QS.run on them. The base it writes is then
 * compared with an expected base read the same way. This covers each command, with and without
 * -alt and -oblivious, and the error exits.
 */
package draraRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QSTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	
	/**
	 * Each rule feeds the other's body, so only the check for existing atoms keeps a chase of
	 * person(alice) from growing.
	 */
	static final String PARENTS = "person(X) -> hasParent(X,Y).\nhasParent(X,Y) -> person(Y).\n";
	static final String CHASED = "person(alice).\nhasParent(alice,New1_1).\n";
	
	String file(String name, String text) throws IOException
	{
		File f = new File(dir.getRoot(), name);
		Files.writeString(f.toPath(), text);
		return f.getPath();
	}
	
	/**
	 * Runs the start and compares the base it writes with the expected one, atom by atom.
	 */
	Bdd check(String expected, String... args) throws Exception
	{
		// Every check writes to the same path, so each run overwrites the previous output.
		String out = new File(dir.getRoot(), "out.txt").getPath();
		String[] all = new String[args.length + 1];
		System.arraycopy(args, 0, all, 0, args.length);
		all[args.length] = out;
		assertEquals(0, QS.run(all));
		Bdd written = Bdd.initFromFile(out);
		// Nulls in the expected text can carry any name, since Atome.equals ignores null names up
		// to a bijective renaming.
		assertEquals(Bdd.initFromFile(file("expected.txt", expected)).getBdd(), written.getBdd());
		return written;
	}
	
	@Test
	public void chaseRestrictedAndOblivious() throws Exception
	{
		String base = file("base.txt", "person(alice).\n");
		String rules = file("rules.txt", PARENTS);
		check(CHASED, "chase", base, rules);
		// The oblivious chase goes one level further. A and B only name two distinct nulls.
		check("person(alice).\nhasParent(alice,A).\nperson(A).\nhasParent(A,B).\n", "chase", base, rules, "-oblivious");
		check(CHASED, "chase", base, rules, "-alt");
		// two matches of one rule application each get their own null
		String two = file("two.txt", "person(alice).\nperson(bob).\n");
		assertFalse(check(CHASED + "person(bob).\nhasParent(bob,N).\n", "chase", two, rules).atomesAreLinkedByNull());
	}
	
	@Test
	public void addDerivesFromNewFacts() throws Exception
	{
		String base = file("base.txt", CHASED);
		String rules = file("rules.txt", PARENTS);
		String facts = file("facts.txt", "person(bob).\n");
		String expected = CHASED + "person(bob).\nhasParent(bob,N).\n";
		// The updateAdd and ajout variants must write the same base.
		check(expected, "add", base, rules, facts);
		check(expected, "add", base, rules, facts, "-alt");
	}
	
	@Test
	public void deleteIsNotDerivedAgain() throws Exception
	{
		String base = file("base.txt", CHASED);
		String rules = file("rules.txt", PARENTS);
		check("person(alice).\n", "delete", base, rules, file("facts.txt", "hasParent(alice,N).\n"));
	}
	
	@Test
	public void deleteTakesTheAtomThatWouldDeriveItAgain() throws Exception
	{
		// t(N5) can be derived again from r(b,N5), so deleting t(N) must also remove r(b,N5).
		String base = file("base.txt", "r(b,N5).\nt(N5).\n");
		String rules = file("rules.txt", "r(X,Y) -> t(Y).\n");
		String facts = file("facts.txt", "t(N).\n");
		check("", "delete", base, rules, facts);
		check("", "delete", base, rules, facts, "-alt");
	}
	
	@Test
	public void deleteOfLinkedAtomsNotTogetherInBase() throws Exception
	{
		String base = file("base.txt", "r(b,N5).\nt(c).\n");
		String rules = file("rules.txt", "r(X,Y) -> t(Y).\n");
		// The deleted facts share one null, but the base holds t(c) rather than t(N5), so nothing
		// is removed.
		check("r(b,N5).\nt(c).\n", "delete", base, rules, file("facts.txt", "r(b,N).\nt(N).\n"));
	}
	
	@Test
	public void coreFoldsNullsOntoConstants() throws Exception
	{
		// p(a,N1) maps onto p(a,b), and q(N2,N3) maps onto q(c,c).
		check("p(a,b).\nq(c,c).\n", "core", file("base.txt", "p(a,N1).\np(a,b).\nq(N2,N3).\nq(c,c).\n"));
	}
	
	@Test
	public void errorsExitWithOneAndWriteNothing() throws Exception
	{
		String rules = file("rules.txt", PARENTS);
		String out = new File(dir.getRoot(), "out.txt").getPath();
		// The three calls fail at different stages: an unreadable base, a rule with an empty body,
		// and chase given only two files.
		assertEquals(1, QS.run(new String[] { "chase", file("base.txt", "p(a.\n"), rules, out }));
		assertEquals(1, QS.run(new String[] { "chase", file("base2.txt", "p(a).\n"), file("bad.txt", "-> p(a).\n"), out }));
		assertEquals(1, QS.run(new String[] { "chase", rules, out }));
		// All three calls used the same output path, and none of them created it.
		assertFalse(new File(out).exists());
	}
}

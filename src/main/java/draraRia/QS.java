/*
 * Reads a base, and rules or facts when the command needs them, runs one operation on the base,
 * and writes the resulting base to the last file named. The arguments are read in two passes:
 * options are picked out wherever they stand, then the first remaining word is the command and
 * fixes how many file paths must follow. run returns the exit code rather than exiting, so tests
 * can call it directly, and main passes that code to System.exit.
 */
package draraRia;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Le lancement : une commande par travail, sur des fichiers texte.
 */
public class QS
{
	/**
	 * Secondes passees a creer les nulles des atomes derives et a tester leur redondance ; Bdd
	 * les additionne.
	 */
	static float putRedOldNewVarTime = 0;
	
	static final String USAGE = "usage: java -jar target/proofs.jar chase BASE RULES OUT | add BASE RULES FACTS OUT"
			+ " | delete BASE RULES FACTS OUT | core BASE OUT   [-stop N] [-oblivious] [-alt]";
	
	public static void main(String[] args)
	{
		System.exit(run(args));
	}
	
	/**
	 * Lance la commande et renvoie le code de sortie : 0, ou 1 sans fichier ecrit.
	 */
	static int run(String[] args)
	{
		int stop = 0;
		// Only -oblivious turns this off; it is passed to every chase, add and delete variant.
		boolean restricted = true;
		boolean alt = false;
		boolean bad = false;
		ArrayList<String> files = new ArrayList<String>();
		for (int i = 0; i < args.length; i++)
		{
			// The 1 to 9 digit check keeps parseInt below Integer.MAX_VALUE. A "-stop" with no
			// valid number after it falls through to the startsWith("-") branch and marks the call
			// as bad, for example "-stop x" or "-stop 1234567890".
			if (args[i].equals("-stop") && i + 1 < args.length && args[i + 1].matches("[0-9]{1,9}"))
				stop = Integer.parseInt(args[++i]);
			else if (args[i].equals("-oblivious"))
				restricted = false;
			else if (args[i].equals("-alt"))
				alt = true;
			else if (args[i].startsWith("-"))
				bad = true;
			else
				files.add(args[i]);
		}
		String command = files.isEmpty() ? "" : files.remove(0);
		// Stays -1 for an unknown or missing command, so the size check below fails for it
		// whatever files were given.
		int nbFiles = -1;
		if (command.equals("core"))
			nbFiles = 2;
		else if (command.equals("chase"))
			nbFiles = 3;
		else if (command.equals("add") || command.equals("delete"))
			nbFiles = 4;
		// For example, "chase base rules" leaves two files where three are needed, so usage is
		// printed and nothing runs.
		if (bad || files.size() != nbFiles)
		{
			System.err.println(USAGE);
			return 1;
		}
		try
		{
			Bdd base = Bdd.initFromFile(files.get(0));
			base.putStartNullValue();
			// The output is always the last path: index 1 for core, 2 for chase, 3 for add and
			// delete.
			String out = files.get(nbFiles - 1);
			String depth = "";
			if (command.equals("core"))
				base.core();
			else
			{
				LinkedListRules rules = LinkedListRules.initFromFile(files.get(1));
				if (command.equals("chase"))
				{
					if (alt)
						base.update1(rules, stop, restricted);
					else
						base.update2(rules, stop, restricted);
					depth = ", depth " + base.getMaxProf();
				}
				else
				{
					Bdd facts = Bdd.initFromFile(files.get(2));
					Bdd result = new Bdd();
					if (command.equals("add"))
					{
						// updateAdd adds into the base itself, ajout only into result
						if (alt)
							base.updateAdd(rules, facts, stop, result, restricted);
						else
							base.ajout(rules, facts, stop, result, restricted);
						// Both add variants end by merging result into base, so the base is what
						// gets written.
						base.addAll(result);
					}
					else
					{
						if (alt)
							base.suppressionVersionHalfeld(rules, facts, result, stop, restricted);
						else
							base.suppressionVersionChabin(rules, facts, result, stop, restricted);
						// For delete, only what the deletion put into result is written.
						base = result;
					}
				}
			}
			base.saveNewDb(out);
			// The timer is static and is not reset here, so repeated run calls in one JVM report a
			// running total.
			System.out.println(base.nbFact() + " facts written to " + out + depth + ", putRedOldNewVarTime " + putRedOldNewVarTime + " s");
			return 0;
		}
		catch (SyntaxError | IOException e)
		{
			// Nothing is printed in this catch; any message comes from the reader that failed.
			return 1;
		}
	}
}

package draraRia;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * L'ensemble des regles.
 */
public class LinkedListRules extends LinkedList<Rule>
{
	public static String delSpace(String s)
	{
		return s.replaceAll("\\s", "");
	}
	
	/**
	 * Lit un fichier de regles "corps -> tete." ligne a ligne comme Bdd.initFromFile lit une base.
	 */
	public static LinkedListRules initFromFile(String nameFile) throws SyntaxError, IOException
	{
		LinkedListRules res = new LinkedListRules();
		BufferedReader br = null;
		try
		{
			br = new BufferedReader(new FileReader(nameFile));
			String rule = "";
			String line = br.readLine();
			while (line != null)
			{
				line = delSpace(line);
				if (line.endsWith("."))
				{
					rule += line.substring(0, line.length() - 1);
					try
					{
						res.add(stringToRule(rule));
					}
					catch (SyntaxError e)
					{
						System.out.println(e.getMessage());
						throw e;
					}
					rule = "";
				}
				else if (line.length() != 0 && line.charAt(0) != '%')
					rule += line;
				line = br.readLine();
			}
		}
		catch (FileNotFoundException e)
		{
			System.out.println("File not found " + e.getMessage());
			throw e;
		}
		finally
		{
			if (br != null)
				br.close();
		}
		return res;
	}
	
	/**
	 * Lit "a1,...,an->h" : le corps est coupe aux virgules hors des parentheses. Un corps vide
	 * est une erreur de syntaxe, dont le message montre la regle entiere.
	 */
	static Rule stringToRule(String text) throws SyntaxError
	{
		int fleche = text.indexOf("->");
		String corps = text.substring(0, Math.max(fleche, 0));
		ArrayList<Atome> body = new ArrayList<Atome>();
		int prof = 0;
		int debut = 0;
		try
		{
			for (int i = 0; i <= corps.length(); i++)
			{
				if (i == corps.length() || (corps.charAt(i) == ',' && prof == 0))
				{
					body.add(Atome.stringToAtome(corps.substring(debut, i), 1));
					debut = i + 1;
				}
				else if (corps.charAt(i) == '(')
					prof++;
				else if (corps.charAt(i) == ')')
					prof--;
			}
			return new Rule(Atome.stringToAtome(text.substring(fleche + 2), 1), body);
		}
		catch (SyntaxError e)
		{
			throw new SyntaxError("Syntax error in : " + text);
		}
	}
}

package draraRia;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Une regle existentielle (contrainte positive) : corps -> tete.
 */
public class Rule
{
	Atome head;
	
	/**
	 * Garde chaque atome, meme deux atomes egaux au renommage pres.
	 */
	ArrayList<Atome> body;
	
	public Rule(Atome head, ArrayList<Atome> body)
	{
		this.head = head;
		this.body = body;
	}
	
	/**
	 * Bdd.core construit ainsi ses regles ; le booleen n'est relu nulle part.
	 */
	public Rule(Atome head, HashSet<Atome> body, boolean core)
	{
		this(head, new ArrayList<Atome>(body));
	}
	
	public Atome getHead()
	{
		return head;
	}
	
	public ArrayList<Atome> getBody()
	{
		return body;
	}
	
	public boolean bodyContainsOne(Set<String> predicates)
	{
		for (Atome a : body)
		{
			if (predicates.contains(a.getName()))
				return true;
		}
		return false;
	}
	
	/**
	 * Une copie dont les variables portent le numero num, pour ne jamais les confondre avec une
	 * nulle de la base pendant le mapping.
	 */
	public Rule renameVar(int num)
	{
		Substitution s = new Substitution();
		ArrayList<Atome> atomes = new ArrayList<Atome>(body);
		atomes.add(head);
		for (Atome a : atomes)
		{
			for (Element e : a.getTuple())
			{
				if (e instanceof Variable)
					s.bindings.put(e, new Variable(e.getName() + "_" + num, e.type));
			}
		}
		return s.applySub(this);
	}
	
	/**
	 * Les atomes du corps qui contiennent une nulle.
	 */
	public ArrayList<Atome> getAtomesToDelInBody()
	{
		ArrayList<Atome> res = new ArrayList<Atome>();
		for (Atome a : body)
		{
			if (a.containsNullValues())
				res.add(a);
		}
		return res;
	}
	
	public String toString()
	{
		String res = "";
		for (Atome a : body)
		{
			if (res.length() > 0)
				res += ",";
			res += a;
		}
		return res + " -> " + head;
	}
}

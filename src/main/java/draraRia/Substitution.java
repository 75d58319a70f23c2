package draraRia;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lie des variables (ou des nulles) a des termes.
 */
public class Substitution
{
	/**
	 * Compte les nulles nommees pendant l'application en cours d'une regle ; Bdd le remet a 0.
	 */
	static int diff = 0;
	
	HashMap<Element, Element> bindings;
	
	public Substitution()
	{
		bindings = new HashMap<Element, Element>();
	}
	
	public Substitution duplicate()
	{
		Substitution res = new Substitution();
		res.bindings.putAll(bindings);
		return res;
	}
	
	/**
	 * Un nouvel atome ou chaque terme lie est remplace une fois ; a n'est pas modifie.
	 */
	public Atome applySub(Atome a)
	{
		return applySub(a, a.getMaxProf());
	}
	
	public Atome applySub(Atome a, int prof)
	{
		ArrayList<Element> tuple = new ArrayList<Element>();
		for (Element e : a.getTuple())
			tuple.add(bindings.getOrDefault(e, e));
		Atome res = new Atome(a.getName(), tuple);
		res.maxProf = prof;
		return res;
	}
	
	public Rule applySub(Rule r)
	{
		ArrayList<Atome> body = new ArrayList<Atome>();
		for (Atome a : r.getBody())
			body.add(applySub(a));
		return new Rule(applySub(r.getHead()), body);
	}
	
	/**
	 * Le nombre de liens qui changent leur terme.
	 */
	public int nbRealInstances()
	{
		int res = 0;
		for (Element e : bindings.keySet())
		{
			if (!e.equals(bindings.get(e)))
				res++;
		}
		return res;
	}
	
	/**
	 * Ajoute les liens de other pour ce que this laisse libre.
	 */
	public void completeWith(Substitution other)
	{
		for (Element e : other.bindings.keySet())
			bindings.putIfAbsent(e, other.bindings.get(e));
	}
	
	public String toString()
	{
		return bindings.toString();
	}
}

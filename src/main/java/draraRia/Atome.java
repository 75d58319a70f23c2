package draraRia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Un atome : un predicat et ses termes, constantes et nulles (ou variables dans une regle).
 */
public class Atome
{
	String name;
	ArrayList<Element> tuple;
	int rank = 0;
	
	/**
	 * Profondeur de la passe du chase qui a derive l'atome, 0 pour un atome lu dans un fichier.
	 */
	int maxProf = 0;
	
	public Atome(String name)
	{
		this(name, new ArrayList<Element>());
	}
	
	public Atome(String name, ArrayList<Element> tuple)
	{
		this.name = name;
		this.tuple = tuple;
	}
	
	public String getName()
	{
		return name;
	}
	
	public ArrayList<Element> getTuple()
	{
		return tuple;
	}
	
	public int getRank()
	{
		return rank;
	}
	
	public void setRank(int rank)
	{
		this.rank = rank;
	}
	
	public int getMaxProf()
	{
		return maxProf;
	}
	
	/**
	 * Lit "nom(t1,...,tn)" ou "nom" sans blancs ; un terme qui commence par une majuscule est une
	 * nulle etiquetee, les autres sont des constantes.
	 */
	public static Atome stringToAtome(String text) throws SyntaxError
	{
		return stringToAtome(text, 3);
	}
	
	/**
	 * Comme stringToAtome(text), les termes en majuscule devenant des Variable du type donne.
	 */
	static Atome stringToAtome(String text, int varType) throws SyntaxError
	{
		int debut = text.indexOf('(');
		String name = (debut == -1) ? text : text.substring(0, debut);
		ArrayList<Element> tuple = new ArrayList<Element>();
		if (!isName(name) || (debut != -1 && !text.endsWith(")")))
			throw new SyntaxError("Syntax error in : " + text);
		if (debut != -1)
		{
			for (String s : text.substring(debut + 1, text.length() - 1).split(",", -1))
			{
				if (!isName(s))
					throw new SyntaxError("Syntax error in : " + text);
				if (Character.isUpperCase(s.charAt(0)))
					tuple.add(new Variable(s, varType));
				else
					tuple.add(new Element(s));
			}
		}
		return new Atome(name, tuple);
	}
	
	/**
	 * Un nom de predicat ou de terme : des lettres, des chiffres et des '_'.
	 */
	private static boolean isName(String s)
	{
		if (s.length() == 0)
			return false;
		for (int i = 0; i < s.length(); i++)
		{
			if (!Character.isLetterOrDigit(s.charAt(i)) && s.charAt(i) != '_')
				return false;
		}
		return true;
	}
	
	/**
	 * Le texte que stringToAtome relit.
	 */
	public String toString()
	{
		if (tuple.isEmpty())
			return name;
		String res = name + "(";
		for (int i = 0; i < tuple.size(); i++)
		{
			if (i > 0)
				res += ",";
			res += tuple.get(i);
		}
		return res + ")";
	}
	
	public boolean containsNullValues()
	{
		for (Element e : tuple)
		{
			if (e.isNullValue())
				return true;
		}
		return false;
	}
	
	public ArrayList<String> listeVarNull()
	{
		ArrayList<String> res = new ArrayList<String>();
		for (Element e : tuple)
		{
			if (e.isNullValue())
				res.add(e.getName());
		}
		return res;
	}
	
	private boolean samePredicate(Atome b)
	{
		return name.equals(b.name) && tuple.size() == b.tuple.size();
	}
	
	/**
	 * Meme predicat, memes constantes aux memes places, et les nulles (ou variables) de l'un
	 * renommees en celles de l'autre par une bijection : p(a,N1) = p(a,N2), p(N1,N1) != p(N1,N2).
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof Atome) || !samePredicate((Atome) o))
			return false;
		ArrayList<Element> other = ((Atome) o).tuple;
		HashMap<Element, Element> ren = new HashMap<Element, Element>();
		HashMap<Element, Element> inv = new HashMap<Element, Element>();
		for (int i = 0; i < tuple.size(); i++)
		{
			Element x = tuple.get(i);
			Element y = other.get(i);
			if (x instanceof Variable && y instanceof Variable)
			{
				ren.putIfAbsent(x, y);
				inv.putIfAbsent(y, x);
				if (!ren.get(x).equals(y) || !inv.get(y).equals(x))
					return false;
			}
			else if (!x.equals(y))
				return false;
		}
		return true;
	}
	
	/**
	 * Le nom d'une nulle n'y entre pas, comme dans equals.
	 */
	public int hashCode()
	{
		int h = name.hashCode();
		for (Element e : tuple)
			h = 31 * h + ((e instanceof Variable) ? 1 : e.hashCode());
		return h;
	}
	
	/**
	 * Le meme atome, noms des nulles compris.
	 */
	public boolean isEqual(Atome b)
	{
		return name.equals(b.name) && tuple.equals(b.tuple);
	}
	
	/**
	 * Memes constantes aux memes places et une nulle la ou l'autre a une nulle, quels que soient
	 * leurs noms.
	 */
	public boolean isEqualModuloNull(Atome b)
	{
		if (!samePredicate(b))
			return false;
		for (int i = 0; i < tuple.size(); i++)
		{
			Element x = tuple.get(i);
			Element y = b.tuple.get(i);
			if (x.isNullValue() ? !y.isNullValue() : !x.equals(y))
				return false;
		}
		return true;
	}
	
	/**
	 * Vrai si b est une instance de this (un atome egal compris).
	 */
	public boolean isLessInstanciate(Atome b)
	{
		return map(b, new Substitution());
	}
	
	/**
	 * Etend s pour que s(this) = b : une variable deja liee garde sa valeur, les constantes
	 * doivent etre egales. En cas d'echec s reste tel qu'il etait.
	 */
	public boolean map(Atome b, Substitution s)
	{
		if (!samePredicate(b))
			return false;
		HashMap<Element, Element> added = new HashMap<Element, Element>();
		for (int i = 0; i < tuple.size(); i++)
		{
			Element image = tuple.get(i);
			if (image instanceof Variable)
			{
				added.putIfAbsent(image, s.bindings.getOrDefault(image, b.tuple.get(i)));
				image = added.get(image);
			}
			if (!image.equals(b.tuple.get(i)))
				return false;
		}
		s.bindings.putAll(added);
		return true;
	}
	
	/**
	 * Renvoie l'indice, dans l'ordre d'iteration de set, du premier atome apres l'indice pos sur
	 * lequel this se mappe sous s (s contient alors ce mapping), ou -1.
	 */
	public int mapBdd(HashSet<Atome> set, Substitution s, int pos, int stopCond)
	{
		if (set == null)
			return -1;
		int index = 0;
		for (Atome b : set)
		{
			if (index > pos && map(b, s))
				return index;
			index++;
		}
		return -1;
	}
	
	/**
	 * Les variables de la regle que le mapping n'a pas liees (les existentielles) deviennent des
	 * nulles nouvelles, nommees plus tard par putRedOldNewVar.
	 */
	public void putNotRedOldNullVar(int num)
	{
		for (int i = 0; i < tuple.size(); i++)
		{
			Element e = tuple.get(i);
			if (e instanceof Variable && !e.isNullValue())
				tuple.set(i, new Variable("New" + num + "_" + e.getName(), 2));
		}
	}
	
	/**
	 * Donne aux nulles nouvelles leur nom definitif New<num>_<k>, k etant compte par
	 * Substitution.diff sur toute l'application de la regle. Le lot batch n'est pas lu.
	 */
	public void putRedOldNewVar(Bdd batch)
	{
		HashMap<Element, Element> names = new HashMap<Element, Element>();
		for (int i = 0; i < tuple.size(); i++)
		{
			Element e = tuple.get(i);
			if (e.type == 2)
			{
				if (!names.containsKey(e))
				{
					Substitution.diff++;
					String num = e.getName().substring(0, e.getName().indexOf('_') + 1);
					names.put(e, new Variable(num + Substitution.diff, 3));
				}
				tuple.set(i, names.get(e));
			}
		}
	}
}

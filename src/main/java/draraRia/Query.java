package draraRia;

import java.util.ArrayList;

public class Query
{
	/**
	 * Vrai si la liste contient un atome egal a a (au renommage bijectif des nulles pres).
	 */
	public static boolean containsNew(Atome a, ArrayList<Atome> list)
	{
		return list.contains(a);
	}
}

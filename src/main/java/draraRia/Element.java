package draraRia;

/**
 * Un terme d'un atome. Un Element simple est une constante ; Variable donne les autres sortes.
 */
public class Element
{
	String name;
	
	/**
	 * 0 pour une constante, voir Variable pour les autres.
	 */
	int type = 0;
	
	public Element(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
	
	/**
	 * Les nulles nouvelles (type 2) et les nulles etiquetees (type 3).
	 */
	public boolean isNullValue()
	{
		return type >= 2;
	}
	
	/**
	 * Meme nom et meme sorte : une variable de regle X n'est pas la nulle X d'une base.
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof Element))
			return false;
		Element e = (Element) o;
		return name.equals(e.name) && type == e.type;
	}
	
	public int hashCode()
	{
		return name.hashCode() * 4 + type;
	}
	
	public String toString()
	{
		return name;
	}
}

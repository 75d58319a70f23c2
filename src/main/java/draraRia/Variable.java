package draraRia;

/**
 * Un terme qu'une substitution peut lier. type 1 : variable d'une regle ; type 2 : nulle creee par
 * l'application en cours d'une regle, pas encore nommee (putRedOldNewVar lui donne son nom) ;
 * type 3 : nulle etiquetee d'une base.
 */
public class Variable extends Element
{
	public Variable(String name, int type)
	{
		super(name);
		this.type = type;
	}
}

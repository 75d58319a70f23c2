package draraRia;

/**
 * Une instruction d'un fichier de base ou de regles qui ne se lit pas.
 */
public class SyntaxError extends Exception
{
	public SyntaxError(String message)
	{
		super(message);
	}
}

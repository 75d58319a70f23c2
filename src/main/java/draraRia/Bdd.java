package draraRia;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class Bdd {
	
	/**
	 * Shared by every base. It is incremented before each rule application and overwritten by
	 * putStartNullValue.
	 */
	private static int numNewVarBd=1;
	
	HashMap<String ,HashSet<Atome>> bdd;
	
	public Bdd()
	{
		bdd = new HashMap<String ,HashSet<Atome>>();
	}

	public HashMap<String, HashSet<Atome>> getBdd() {
		return bdd;
	}
	
	/**
	 * The order follows HashMap iteration.
	 */
	public ArrayList<Atome> getBddAsArayList() {
		ArrayList<Atome> atomes=new ArrayList<Atome>();
		for(String key : bdd.keySet())
		{
			atomes.addAll(bdd.get(key));
		}
		return atomes;
	}

	/**
	 * Atoms are grouped by predicate name, and an atom equal to one already stored is not added
	 * twice.
	 */
	public void add(Atome a)
	{
		String pred = a.getName();
		if (!bdd.containsKey(pred))
			bdd.put(pred, new HashSet<Atome>());
		bdd.get(pred).add(a);
		
	}
	
	public void remove(Atome a)
	{
		String pred = a.getName();
		if (bdd.containsKey(pred))
		{
			bdd.get(pred).remove(a);
			// An emptied predicate set is dropped along with its key.
			if (bdd.get(pred).size()==0)
				bdd.remove(pred);
		}		
	}
	void addAll(ArrayList<Atome> lA)
	{
		for (Atome a : lA)
			add(a);
	}
	
	void addAll(HashSet<Atome> lA)
	{
		for (Atome a : lA)
			add(a);
	}
	
	public void addAll(Bdd bd)
	{
		for (String s : bd.bdd.keySet())
			addAll(bd.bdd.get(s));
	}
	
	public boolean contains(Atome a)
	{
		String pred = a.getName();
		HashSet<Atome> s = bdd.get(pred);
		return (s != null && s.contains(a));
	}
	
	public int nbFact()
	{
		int res = 0;
		for (String s : bdd.keySet())
			res += bdd.get(s).size();
		return res;
	}
	
	/**
	 * The rank is set on the atom objects themselves, so every base holding the same atoms sees
	 * it.
	 */
	public void putRank(int prof)
	{
		for (String s : bdd.keySet())
		{
			for (Atome a : bdd.get(s))
			{
				a.setRank(prof);
			}
		}
	}
	public String toString() {
		String res = "BDD : ";
		for(String s : bdd.keySet())
		{
			for(Atome a : bdd.get(s))
			{
				res+= a.toString()+" .\n";
			}
		}
		return res;
	}
	
	public static Bdd initFromFile(String nameFile) throws SyntaxError, IOException, FileNotFoundException
	{
		Bdd res = new Bdd();
		Atome a = null;
		FileReader fr = null;
		BufferedReader br = null;
		
		try
		{
			fr = new FileReader(nameFile);
			br = new BufferedReader(fr);
			try
			{
				String rule = "";
				String line = br.readLine();
				// Lines are joined until one ends with '.', which closes an atom: "p(a," followed
				// by "b)." parses "p(a,b)". Empty lines are skipped, and a line starting with '%'
				// that does not end with '.' is dropped. Text left without a closing '.' at end of
				// file is lost.
				while (line!=null)
				{
					line = LinkedListRules.delSpace(line);
					// line vide
					if (line.length() != 0) {
					// Si fin de rule ou ligne commentee
						if(line.charAt(line.length() - 1) == '.' || line.charAt(0) == '%' )
						{
							if (line.charAt(line.length() - 1) == '.')
							{
								rule += line.substring(0,line.length()-1);
								try
								{
									a = Atome.stringToAtome(rule);
									res.add(a);
									rule = "";
								}
								catch (SyntaxError e)
								{
									System.out.println(e.getMessage());
									// One parse error stops the whole load; the atoms already read
									// are not returned.
									throw e;
								}
							}
						}
						else					
						rule += line;
					}
					
					line = br.readLine();
				}
			}
			catch (IOException e)
			{
				System.out.println("Error reading " + e.getMessage());
				throw e;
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
	 * Returns false when the predicate is absent. Atoms without nulls use plain set membership.
	 * Atoms with nulls are compared one by one, with isLessInstanciate when restr is true and with
	 * equals otherwise.
	 */
	public static boolean containsNew(Atome a, Bdd bd, boolean restr)
	{
		HashSet<Atome> liste = bd.getBdd().get(a.getName());
		if (liste == null)
			return false;
		
		// Cas normal, sans variable existentielle nulles dans l'atome a, on se contente d'appeler 
		// le contains classique
		if (!a.containsNullValues())
			return liste.contains(a);
		
		for (Atome b : liste)
		{
			// Cas restreint : on teste si l'atome a est IMPLIQUE PAR une des atomes de la bdd par une unification
			if (restr)
			{
				if (a.isLessInstanciate(b))
					return true;
			}
			// Cas oblivious, on teste si les deux atomes sont EQUIVALENTS 
			// (au renommage bijectif entre les vars exist)
			else
			{
				if (a.equals(b))
					return true;
			}
		}
		
		return false;
	}
	
	
	/***************************************************************/
	// Evaluation de Fc (la), l'image de la bdd sous 1 seule r‚gle
	/***************************************************************/
	
	/**
	 * Renvoie true si newList a ‚t‚ enrichie par l'application de pc sur oldList (en 1 step).
	 */
	public static boolean update1WithOnePosConstraint1_1(Rule pc, int stopCond, Bdd bd, Bdd oldList, Bdd newList, boolean restricted)
	{		
		// -------------- RENOMMAGE ----------------------------------
		
		numNewVarBd++;
		Substitution.diff = 0;
		
		// Each rule application takes a fresh number from the shared counter. The renamed copy and
		// putNotRedOldNullVar both use it, so this application does not reuse the numbers of
		// earlier ones.
		pc = pc.renameVar(numNewVarBd);


		// -------------- MAPPING CHASE ----------------------------------
				
		ArrayList<Atome> res = new ArrayList<Atome>();
		ArrayList<Atome> src = pc.getBody();
		// Here the body is matched only within the previous batch, whereas the n_1 variants match
		// it against the whole base bd.
		Bdd trg = oldList;		
		// la new list est remplie entierement avant d'etre enlevee de la baseline
		// afin d'eviter les problemes de modification de HashSet lors d'un iterateur
		boolean fini = false;
		boolean result = false;
		int i,j, lg = src.size();
		int[] tabPos = new int[lg]; // stockage des indices des atomes mappes au fur et ?mesure
		for (j = 0; j < lg; j++)
			tabPos[j] = -1;
		
		Substitution[] tabSub = new Substitution[lg];
		tabSub[0] = new Substitution();

		i = 0;

		// Depth-first backtracking over the rule body. tabPos[i] holds where body atom i was last
		// matched in its target set, and it is passed back to mapBdd so the search resumes after
		// that match. -1 means there is no further match: the search steps back to atom i-1, and a
		// failure at atom 0 ends it. With an empty body, tabSub[0] is out of range, so rules given
		// here need at least one body atom.
		while (! fini)
		{
			// The substitution for level i is always rebuilt from level i-1. Bindings left by an
			// earlier attempt at this level or deeper are therefore dropped when backtracking.
			if (i == 0)
				tabSub[i] = new Substitution();
			else
				tabSub[i] = tabSub[i-1].duplicate();
			if (trg.getBdd().containsKey(src.get(i).getName()))
			{
				tabPos[i] = src.get(i).mapBdd(trg.getBdd().get(src.get(i).getName()), tabSub[i], tabPos[i], stopCond);
			}
			else
			{
				tabPos[i] = -1;
			}
			if (tabPos[i]==-1) {
				if (i == 0)
					fini = true;
				else
					i--;
			} else {
				if (i == lg-1) {
					// un homomorphisme complet sur src a ete trouve
					// il faut alors calculer un queryResult
					Atome a = tabSub[i].applySub(pc.getHead());
				
					long tempsDebutPut = System.currentTimeMillis();
					a.putNotRedOldNullVar(numNewVarBd);

					// si a est deja present dans la bdd on ne l'ajoute pas ? la r‚ponse
					if (! containsNew(a, bd, restricted) && ! containsNew(a, oldList, restricted) && ! Query.containsNew(a, res) &&
							! containsNew(a, newList, restricted) ) {
						result = true;
						res.add(a);			
					}

					long tempsFinPut = System.currentTimeMillis();
					// Elapsed milliseconds are added as seconds; for example, 2500 ms adds 2.5.
					QS.putRedOldNewVarTime += (tempsFinPut - tempsDebutPut)/1000f;
				}
				else
					i++;
			}
			// lorsque fini vient juste d'etre mis a true, il ne faut pas oublier de traiter le dernier atome
			// on le traite donc de suite
			if (fini && (res.size()!=0)) {
				for (Atome b : res) {
					b.putRedOldNewVar(newList);
					newList.add(b);
				}
				res = new ArrayList<Atome>();
			}
		} // while : fin du chase sur une rŠgle		
		return result;
	}
	
	/**
	 * 
	 * @param posConstraintSet ensemble de regles
	 * @param stopCond Condition d'arret sur le Chase (nbpas de calcul
	 * @param restricted true si redcore (nbptrop>0) ou du redop qui marche aussi pour redcore
	 */
	int update1(LinkedListRules posConstraintSet, int stopCond, boolean restricted)
	{
		
		boolean cont = true;
		int nbprof = 0;
		int i;
		
		// Initialisation;
		
		Bdd newList = this;
		Bdd bd = new Bdd();
		int nbAtomesAdd = 0;
		// S'il y a encore de nouvelles choses a appliquer
		while (cont)
		{
			nbprof++;
			cont = false;
			
			Bdd oldList = newList;
			newList = new Bdd();

						
			System.out.print("bd size : " + bd.nbFact() + "Completion prof : " + nbprof + " on " + oldList.nbFact() + "atomes ");
			// Parcourt l'ensemble des rgles
			for (i = 0; i < posConstraintSet.size(); i++)
			{
				// On applique la r‚gle sur l'ancienne liste
				Rule pc = posConstraintSet.get(i);

				if (update1WithOnePosConstraint1_1(pc, stopCond, bd, oldList, newList, restricted))
					cont = true;
					
				
			}
			// On the first pass the input atoms become bd directly. From the second pass on, each
			// batch is merged into bd and counted, so the returned count leaves out the starting
			// atoms.
			if (nbprof == 1)
				bd = oldList;
			else
			{
				nbAtomesAdd += oldList.nbFact();
				bd.addAll(oldList);
			}
			System.out.println(" produce : " + newList.nbFact() + " atomes");
			// on ne s'autorise pas plus d'iterations que le le stopCond
			// Ainsi si on cherche a faire stopCond=3
			// on fera au plus 3 boucles for seulement
			if ((stopCond > 0)&&(nbprof >= stopCond))
				cont = false;
			
		}
		return nbAtomesAdd;
	}
	
	
	
	public void saveNewDb(String path) throws FileNotFoundException, UnsupportedEncodingException
	{
		PrintWriter writer = null;
		try
		{
			writer = new PrintWriter(path, "UTF-8");
			for (String s : bdd.keySet())
			{
				for (Atome a : bdd.get(s))
				{
						// One atom per line ending in '.', the form initFromFile reads back.
						// Errors are printed and rethrown, and the writer is closed in finally.
						writer.println(a.toString() + ".");	
				}
			}
		}
		catch (FileNotFoundException e)
		{
			System.out.println("Erreur lors de la sauvegarde de la bdd : fichier non trouve");
			e.printStackTrace();
			throw e;
		}
		catch (UnsupportedEncodingException e)
		{
			System.out.println("Erreur lors de la sauvegarde de la bdd : probleme d'encoding");
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if (writer != null)
				writer.close();
		}
		
	}
	
	
	
	/***************************************************************/
	// Evaluation de Fc (la), l'image de la bdd sous 1 seule r‚gle
	/***************************************************************/
	
	/**
	 * Renvoie true si newList a ‚t‚ enrichie par l'application de pc sur bd (en 1 step).
	 * 
	 * @param pc la rgle qu'on applique  la base
	 * @param stopCond
	 * @param bd la base initiale sur laquelle on applique pc. Servira aussi ? verifier les homomorphismes
	 * (on a bien Fc (bd, bd): redondance et Chase sont menes de concert)
	 * @param oldList Donnees de la new list posees sur la bd a la profondeur -1
	 * @param newList Espace, initialement vide, ou Chan va venir mettre les nouveaux atomes derives
	 * @param restricted true si la redondance d'un atome derive est testee via un homomorphisme simple
	 * @return
	 */
	public static boolean updateAddWithOnePosConstraintn_1(Rule pc, int stopCond, int prof, Bdd bd, Bdd oldList, Bdd newList, boolean restricted)
	{
		System.out.println("Try to apply rule : " + pc + " on " + oldList);
		// Only rules with at least one body predicate among the previous batch are tried, while
		// the body itself is matched against the whole base bd.
		if (! pc.bodyContainsOne(oldList.getBdd().keySet()))
		{
			System.out.println("Non");
			return false;
		}
		System.out.println("Oui");
		
		// -------------- RENOMMAGE ----------------------------------
		
		numNewVarBd++;
		
		pc = pc.renameVar(numNewVarBd);
		Substitution.diff = 0;


		// -------------- MAPPING CHASE ----------------------------------
				
		ArrayList<Atome> res = new ArrayList<Atome>();
		ArrayList<Atome> src = pc.getBody();
		Bdd trg = bd;		
		// la new list est remplie entierement avant d'etre enlevee de la baseline
		// afin d'eviter les problemes de modification de HashSet lors d'un iterateur
		boolean fini = false;
		boolean result = false;
		int i,j, lg = src.size();
		int[] tabPos = new int[lg]; // stockage des indices des atomes mappes au fur et ?mesure
		for (j = 0; j < lg; j++)
			tabPos[j] = -1;
		
		Substitution[] tabSub = new Substitution[lg];
		tabSub[0] = new Substitution();

		i = 0;

		while (! fini)
		{
			if (i == 0)
				tabSub[i] = new Substitution();
			else
				tabSub[i] = tabSub[i-1].duplicate();
			if (trg.getBdd().containsKey(src.get(i).getName()))
			{
				tabPos[i] = src.get(i).mapBdd(trg.getBdd().get(src.get(i).getName()), tabSub[i], tabPos[i], stopCond);
			}
			else
			{
				tabPos[i] = -1;
			}
			if (tabPos[i]==-1) {
				if (i == 0)
					fini = true;
				else
					i--;
			} else {
				if (i == lg-1) {
					// un homomorphisme complet sur src a ete trouve
					// il faut alors calculer un queryResult
					Atome a = tabSub[i].applySub(pc.getHead());
				
					long tempsDebutPut = System.currentTimeMillis();
					a.putNotRedOldNullVar(numNewVarBd);

					// si a est deja present dans la bdd on ne l'ajoute pas ? la r‚ponse
					if (! containsNew(a, bd, restricted) && ! containsNew(a, oldList, restricted) && ! Query.containsNew(a, res) &&
							! containsNew(a, newList, restricted) ) {
						result = true;
						res.add(a);			
					}

					long tempsFinPut = System.currentTimeMillis();
					QS.putRedOldNewVarTime += (tempsFinPut - tempsDebutPut)/1000f;
				}
				else
					i++;
			}
			// lorsque fini vient juste d'etre mis a true, il ne faut pas oublier de traiter le dernier atome
			// on le traite donc de suite
			if (fini && (res.size()!=0)) {
				for (Atome b : res) {
					b.putRedOldNewVar(newList);
					newList.add(b);
				}
				res = new ArrayList<Atome>();
			}
		} // while : fin du chase sur une rŠgle		
		return result;
	}
	
	
	/**
	 * Chase d'ajout pour la r‚ponse et la suppression
	 * On considere que this est la bdd source et que toAdd contient les nouveaux atomes posees dedans
	 * @param posConstraintSet ensemble de regles
	 * @param stopCond Condition d'arret sur le Chase (nbpas de calcul
	 * @param restricted true si redcore (nbptrop>0) ou du redop qui marche aussi pour redcore
	 */
	int updateAdd(LinkedListRules posConstraintSet, Bdd toAdd, int stopCond, Bdd thingsToAddAfterChase, boolean restricted)
	{
		boolean cont = true;
		int nbprof = 0;
		int i;
		
		int nbAtomesAdd = 0;
		
		// Initialisation;
		
		Bdd bd = this;
		// toAdd becomes the first batch, so its atoms are merged into this and into
		// thingsToAddAfterChase on the first pass.
		Bdd newList = toAdd;
		
		Bdd oldList = new Bdd();
		
		// S'il y a encore de nouvelles choses a appliquer
		while (cont)
		{
			nbprof++;
			cont = false;
			
			nbAtomesAdd += newList.nbFact(); // we take the ones who are already in the base too (we may could'nt do that)
			
			// Each batch is ranked with its depth and merged into bd before the rules run. It is
			// then scanned once as oldList while every later pass can still match it through bd.
			// Ranks are set on the atom objects, so the caller's toAdd atoms get rank 1.
			newList.putRank(nbprof);

			// we do that  here we are sure we add each derivation we find
			// newList item is scanned only once.
			bd.addAll(newList);
			thingsToAddAfterChase.addAll(newList);

			oldList = newList;
			newList = new Bdd();

						
			System.out.print("bd size : " + bd.nbFact() + "Completion prof : " + nbprof + " on " + oldList.nbFact() + " atomes ");
			// Parcourt l'ensemble des rgles
			for (i = 0; i < posConstraintSet.size(); i++)
			{
				// On applique la r‚gle sur l'ancienne liste
				Rule pc = posConstraintSet.get(i);

				if (updateAddWithOnePosConstraintn_1(pc, stopCond, nbprof, bd, oldList, newList, restricted))
					cont = true;
					
				
			}
						
			System.out.println(" produce : " + newList.nbFact() + " atomes");
					
			// on ne s'autorise pas plus d'iterations que le le stopCond
			// Ainsi si on cherche a faire stopCond=3
			// on fera au plus 3 boucles for seulement
			if ((stopCond > 0)&&(nbprof >= stopCond))
				cont = false;
			
		}
		
		return nbAtomesAdd;
	}
	
	
	
	
	public void destroyIntersectionWith(Bdd otherBdd) {
		for(String key : otherBdd.bdd.keySet())
		{
			if(bdd.containsKey(key))	
			{
				for(Atome a : otherBdd.bdd.get(key))
				{
					// The key can disappear once its last atom is removed, so it is checked again
					// for each atom.
					if(bdd.keySet().contains(key))
					{
						bdd.get(key).remove(a);
						if(bdd.get(key).isEmpty())
							bdd.remove(key);
					}
				}
			}
		}		
	}
	
	/**
	 * delete all instances in this bdd of the atoms of otherBdd
	 * @param otherBdd
	 */
	public void destroyIntersectionWithModuloNull(Bdd otherBdd) {
		for(String key : otherBdd.bdd.keySet())
		{
			if(bdd.containsKey(key))	
			{
				for(Atome a : otherBdd.bdd.get(key))
				{
					// the predicate may already have been emptied and removed
					if(!bdd.containsKey(key))
						break;
					if(a.containsNullValues())
					{
						// Matches are collected first and removed afterwards, because the set is
						// being iterated.
						ArrayList<Atome>toDel = new ArrayList<Atome>();
						for (Atome b : bdd.get(key))
						{
							if (a.isEqualModuloNull(b))
								toDel.add(b);
						}
						for (Atome b : toDel)
							bdd.get(key).remove(b);
					}
					else
						bdd.get(key).remove(a);
					if(bdd.get(key).isEmpty())
						bdd.remove(key);
				}
			}
		}	
	}
	
	/**
	 * Garde uniuqement si l'atome est contenu comme un clone
	 * @param otherBdd
	 */
	public void keepIntersectionWith(Bdd otherBdd) {
		Set<String> otherkeySet = otherBdd.bdd.keySet();
		for (String key : otherkeySet)
		{
			if (bdd.containsKey(key))
			{
				bdd.get(key).retainAll(otherBdd.bdd.get(key));
			}
		}		
		//We should now delete all the empty sets
		Set<String>  thisKeySet = new HashSet<String>(bdd.keySet());
		// Predicates missing from otherBdd are removed through the key-set view, which removes the
		// map entries. Predicates shared with otherBdd stay even when retainAll emptied them.
		thisKeySet.removeAll(otherkeySet);
		bdd.keySet().removeAll(thisKeySet);
	}
	
	/**
	 * garde seulement si identique au null près
	 * @param otherBdd
	 */
	public void keepIntersectionWithModuloNull(Bdd otherBdd) {
		Set<String> otherkeySet = otherBdd.bdd.keySet();
		Bdd toDel = new Bdd();
		for (String key : otherkeySet)
		{
			if (bdd.containsKey(key))
			{
				for (Atome a :bdd.get(key))
				{
					
					int cpt = 0;
					for (Atome b : otherBdd.getBdd().get(key))
					{
						System.out.println(a + " et "+ b + " sont-ils identique ?");
						if(a.isEqualModuloNull(b))
						{
							System.out.println("OUI");
							cpt++;
						}
						
					}
					if(cpt == 0)
					{
						
						// Atoms with no match are collected and removed after the loops, because
						// the set is being iterated.
						toDel.add(a);
						
					}
				}
			}
		}	
		destroyIntersectionWith(toDel);
		System.out.println("A SUPPR DANS KEEP : "+toDel);
		//We should now delete all the empty sets
		Set<String>  thisKeySet = new HashSet<String>(bdd.keySet());
		thisKeySet.removeAll(otherkeySet);
		bdd.keySet().removeAll(thisKeySet);
	}
	/**
	 * Applique pc sur bd et ajoute les atomes derives dans newList ; si useInDeletion est vrai,
	 * les atomes derives sont ajoutes meme s'ils sont deja presents.
	 * @param pc la rgle qu'on applique  la base
	 * @param stopCond
	 * @param bd la base initiale sur laquelle on applique pc. Servira aussi ? verifier les homomorphismes
	 * (on a bien Fc (bd, bd): redondance et Chase sont menes de concert)
	 * @param oldList Donnees de la new list posees sur la bd a la profondeur -1
	 * @param newList Espace, initialement vide, ou Chan va venir mettre les nouveaux atomes derives
	 * @param restricted true si la redondance d'un atome derive est testee via un homomorphisme simple
	 * @return
	 */
	public static boolean updateWithOnePosConstraintn_1(Rule pc, int stopCond, Bdd bd, Bdd oldList, Bdd newList, boolean restricted, int nbProf, boolean useInDeletion)
	{
		if (! pc.bodyContainsOne(oldList.getBdd().keySet()))
		{
			return false;
		}
		// -------------- RENOMMAGE ----------------------------------
		
		numNewVarBd++;
		
		pc = pc.renameVar(numNewVarBd);
		Substitution.diff = 0;


		// -------------- MAPPING CHASE ----------------------------------
				
		ArrayList<Atome> res = new ArrayList<Atome>();
		ArrayList<Atome> src = pc.getBody();
		Bdd trg = bd;		
		// la new list est remplie entierement avant d'etre enlevee de la baseline
		// afin d'eviter les problemes de modification de HashSet lors d'un iterateur
		boolean fini = false;
		boolean result = false;
		int i,j, lg = src.size();
		int[] tabPos = new int[lg]; // stockage des indices des atomes mappes au fur et ?mesure
		for (j = 0; j < lg; j++)
			tabPos[j] = -1;
		
		Substitution[] tabSub = new Substitution[lg];

		i = 0;

		while (! fini)
		{
			if (i == 0)
				tabSub[i] = new Substitution();
			else
				tabSub[i] = tabSub[i-1].duplicate();
			if (trg.getBdd().containsKey(src.get(i).getName()))
			{
				tabPos[i] = src.get(i).mapBdd(trg.getBdd().get(src.get(i).getName()), tabSub[i], tabPos[i], stopCond);
			}
			else
			{
				tabPos[i] = -1;
			}
			if (tabPos[i]==-1) {
				if (i == 0)
					fini = true;
				else
					i--;
			} else {
				if (i == lg-1) {
					// un homomorphisme complet sur src a ete trouve
					// il faut alors calculer un queryResult
					Atome a = tabSub[i].applySub(pc.getHead(), nbProf);
					
					System.out.println("Atome instancie : " + a);
					long tempsDebutPut = System.currentTimeMillis();
					a.putNotRedOldNullVar(numNewVarBd);

					// si a est deja present dans la bdd on ne l'ajoute pas ? la r‚ponse
					if ((! containsNew(a, bd, restricted) && ! containsNew(a, oldList, restricted) && ! Query.containsNew(a, res) &&
							! containsNew(a, newList, restricted) ) || useInDeletion) {
						result = true;
						res.add(a);			
					}

					long tempsFinPut = System.currentTimeMillis();
					QS.putRedOldNewVarTime += (tempsFinPut - tempsDebutPut)/1000f;
				}
				else
					i++;
			}
			// lorsque fini vient juste d'etre mis a true, il ne faut pas oublier de traiter le dernier atome
			// on le traite donc de suite
			if (fini && (res.size()!=0)) {
				for (Atome b : res) {
					b.putRedOldNewVar(newList);
					newList.add(b);
				}
				res = new ArrayList<Atome>();
			}
		} // while : fin du chase sur une rŠgle		
		return result;
	}
	public static boolean updateWithOnePosConstraintn_1(Rule pc, int stopCond, Bdd bd, Bdd oldList, Bdd newList, boolean restricted, int nbProf)
	{
		// avoid to add something to a potentially already added element
		return updateWithOnePosConstraintn_1(pc, stopCond, bd, oldList, newList, restricted, nbProf, false);
	}
	//cherche la premire instance de pc dans this
	public Substitution findInstance(Rule pc) {
		ArrayList<Atome> src = pc.getBody();
		Bdd trg = this;		
		boolean fini = false;
		int i,j, lg = src.size();
		int[] tabPos = new int[lg]; // stockage des indices des atomes mappes au fur et ?mesure
		for (j = 0; j < lg; j++)
			tabPos[j] = -1;
		
		Substitution[] tabSub = new Substitution[lg];
		tabSub[0] = new Substitution();

		i = 0;

		while (! fini)
		{
			if (i == 0)
				tabSub[i] = new Substitution();
			else
				tabSub[i] = tabSub[i-1].duplicate();
			if (trg.getBdd().containsKey(src.get(i).getName()))
				tabPos[i] = src.get(i).mapBdd(trg.getBdd().get(src.get(i).getName()), tabSub[i], tabPos[i], 0);
			else
				tabPos[i] = -1;
			if (tabPos[i]==-1) {
				if (i == 0)
					fini = true;
				else
					i--;
			} else {
				if (i == lg-1) {
					// un homomorphisme complet sur src a ete trouve
					Atome a = tabSub[i].applySub(pc.getHead());
					// A match whose head image equals the head leaves the head unchanged, so the
					// search moves on to the next match of the last body atom. null is returned
					// when only such matches exist.
					if (!a.isEqual(pc.getHead()))
						// on a trouve l'instance
						return tabSub[i];
					// sinon c'est un homomorphisme identite, on essaie le mapping suivant du dernier atome
				}
				else
					i++;
			}
		} // while
		return null;
	}
	
	
	/**
	 * Cette fonction s'applique avec une régle de profondeur 0,
	 * si this (regardé en tant que conclusion) est moins instancié que pc dans une dérivation, 
	 * alors en détruisant la varaible de si this on doit pouvoir créer une derivation avec pc.
	 * Le but étant de renvoyé la substitution qui instancie le plus pc (càd ayant le minimum de variables)
	 * @param pc
	 * @return
	 */
	public Substitution findMGInstance(Rule pc) {
		ArrayList<Atome> src = pc.getBody();
		boolean fini = false;
		int i,j, lg = src.size();
		int[] tabPos = new int[lg]; // stockage des indices des atomes mappes au fur et ?mesure
		for (j = 0; j < lg; j++)
			tabPos[j] = -1;
		
		Substitution[] tabSub = new Substitution[lg];
		Substitution res = null;
		i = 0;
		while (! fini)
		{
			if (i == 0)
				tabSub[i] = new Substitution();
			else
				tabSub[i] = tabSub[i-1].duplicate();
				tabPos[i] = src.get(i).mapBdd(getBdd().get(src.get(i).getName()), tabSub[i], tabPos[i], 0);
 
			if (tabPos[i]==-1) {
				if (i == 0)
					fini = true;
				else
					i--;
			} else {
				if (i == lg-1) {
					// un homomorphisme complet sur src a ete trouve
					Atome a = tabSub[i].applySub(pc.getHead());
					// Among matches whose head image is more instantiated than the head, the one
					// with the most nbRealInstances is kept, and ties keep the first found. A copy
					// is stored because tabSub[i] is overwritten while backtracking.
					if (pc.getHead().isLessInstanciate(a)) {
						if (res == null)
							// 1er MGInstance
							res = tabSub[i].duplicate();
						else if (res.nbRealInstances() < tabSub[i].nbRealInstances())
							res = tabSub[i].duplicate();
					}
					// et on backtracke
				}
				else
					i++;
			}
		} // while
		return res;
	}	
	
	
	
	
	/**
	 * Chase de la base par l'ensemble de regles
	 * @param posConstraintSet ensemble de regles
	 * @param stopCond Condition d'arret sur le Chase (nbpas de calcul
	 * @param restricted true si on cherche a faire du Redcore (ou si le redop est exactement le redcore), false si redop normal
	 * @return
	 */
	int update2(LinkedListRules posConstraintSet, int stopCond, boolean restricted)
	{
		
		boolean cont = true;
		int nbprof = 0;
		int i;
		
		
		int nbAtomesAdd = 0;
		// Initialisation;
		

		Bdd bd = this;
		// bd and newList both start as this, so the first pass ranks the existing atoms 1 and its
		// addAll brings nothing new. Atoms derived in pass k get rank k+1 when the next pass
		// starts.
		Bdd newList = this;
		// S'il y a encore de nouvelles choses a appliquer
		while (cont)
		{
			nbprof++;
			cont = false;
			nbAtomesAdd += newList.nbFact(); // we take the ones who are already in the base too (we may could'nt do that)
			newList.putRank(nbprof);

			// we do that in this fonction we are sure we add each derivation we find
			// newList item is scanned only once.
			bd.addAll(newList);


			Bdd oldList = newList;
			newList = new Bdd();

						
			System.out.println("bd size : " + bd.nbFact() + "Completion prof : " + nbprof + " on " + oldList.nbFact() + " atomes ");
			// Parcourt l'ensemble des rgles
			for (i = 0; i < posConstraintSet.size(); i++)
			{
				// On applique la r‚gle sur la base, en partant de l'ancienne liste
				Rule pc = posConstraintSet.get(i);

				if (updateWithOnePosConstraintn_1(pc, stopCond, bd, oldList, newList, restricted, nbprof))
					cont = true;
					
				
			}
						
			System.out.println(" produce : " + newList.nbFact() + " atomes " + " STOP :"+stopCond + " PROF:"+nbprof );
			System.out.println("LA BDD A AJOUTER : " + newList);
			// Each batch is merged into bd right after it is produced, so the base holds it even
			// when stopCond ends the loop; that last batch is not re-ranked.
			bd.addAll(newList);
			// on ne s'autorise pas plus d'iterations que le le stopCond
			// Ainsi si on cherche a faire stopCond=3
			// on fera au plus 3 boucles for seulement
			if ((stopCond > 0)&&(nbprof >= stopCond))
				cont = false;
			
		}
		// the last newList is also added
		
		
		return nbAtomesAdd;
	}
	
	
	/**
	 * Groups atoms that share nulls. K first maps each null name to the atoms holding it, then any
	 * two groups with a common atom are merged under the key "n1,n2" until none overlap. Each
	 * group becomes a rule whose head Core is built from Variable objects named after those nulls
	 * and whose body is the group. If findMGInstance finds a match, every group atom the
	 * substitution changes is removed. Returns true when any group had a match.
	 */
	boolean core() {
		//Les atomes sont reliés aux nullle qu'ils contiennent
		HashMap<String, HashSet<Atome>>  K = new HashMap<String, HashSet<Atome>>();
		for (HashSet<Atome> hs : bdd.values())
		{
			for (Atome a : hs)
			{
				for(Element e : a.getTuple())
				{
					if (e.isNullValue())
					{
						if (!K.containsKey(e.getName()))
							K.put(e.getName(), new HashSet<Atome>());
						K.get(e.getName()).add(a);
					}
				}
			}
		}
		//On lie les atomes qui ont des nullles commune et on nomme cette clef par des concaténations de précédentes clefs 
		System.out.println("K= "+K);
		
		boolean merge = true;
		while(merge)
		{
			merge = false;	
			for(String s1 : K.keySet())
			{
				for(String s2 : K.keySet())
				{
					if(! s1.equals(s2))
					{
						HashSet<Atome> h1 = K.get(s1);
						HashSet<Atome> h2 = K.get(s2);
						if(!Collections.disjoint(h1, h2))
						{
							merge = true;
							String s3 = s1+","+s2;
							h1.addAll(h2);
							K.put(s3, h1);
							K.remove(s1);
							K.remove(s2);
							// K has just been modified, so both loops are left and the scan
							// restarts; going on with the old key-set iterators would throw
							// ConcurrentModificationException.
							break;
						}
					}
				}
				if(merge)
					break;
			}
		}
		System.out.println("K apres merge "+K);
		boolean simplif = false;
		for(String s : K.keySet())
		{
			ArrayList<Element> tuple = new ArrayList<>();
			// Splitting on ',' recovers the merged null names, which requires null names to hold
			// no comma.
			for(String s2 : s.split(","))
			{
				tuple.add(new Variable(s2, 3));
			}
			Atome h = new Atome("Core",tuple);
			Rule pc = new Rule(h, K.get(s), true);
			System.out.println("RULE : "+pc);
			Substitution sub = findMGInstance(pc);
			if(sub!=null)
			{
				simplif = true;
				System.out.println("Ok sub "+sub);
				for(Atome a : pc.getBody())
				{
					if(!a.isEqual(sub.applySub(a)))
					{
						remove(a);
					}
				}
			}
		}
		return simplif;
	}
	
	
	/**
	 * Ajout d'atomes à la bdd, prend donc d'entrée la queryId qu'on veut ajouter à la bdd de back.
	 * @param depSet
	 * @param toAdd
	 * @param stopCondition
	 * @return 
	 */
	int ajout(LinkedListRules depSet, Bdd toAdd, int stopCondition, Bdd thingsToAddAfterChase, boolean restricted){
		int ncpb=0;
		// Atoms of toAdd already in this up to nulls are dropped first; this changes the caller's
		// toAdd.
		toAdd.destroyIntersectionWithModuloNull(this);
		Bdd copieBddSource = new Bdd();
		copieBddSource.addAll(this);
		copieBddSource.addAll(toAdd);
		// The chase runs on a copy, so this keeps its atoms. Subtracting this afterwards leaves
		// only atoms that were not in this, including those from toAdd.
		ncpb = copieBddSource.update2(depSet, stopCondition, restricted);
		copieBddSource.destroyIntersectionWith(this);
		
		thingsToAddAfterChase.addAll(copieBddSource);
		// Every atom of thingsToAddAfterChase, including any it held before the call, is then
		// removed from this.
		destroyIntersectionWith(thingsToAddAfterChase);
		return ncpb;
	}
	
	/**
	 * Chase inverse pour trouver ce que doit/peut effacer cet atome
	 * @param depSet
	 * @param bddSourceApresDelSimple
	 * @param toDel
	 * @param cycleCond
	 * @param restreint
	 * @return
	 */
	private Bdd deleteOperator(LinkedListRules depSet, Bdd bddSourceApresDelSimple, Bdd toDel, int cycleCond,boolean restreint){
		System.out.println("DELETE OPERATOR "+toDel);
		Bdd toDelPlus= new Bdd(); //initialise pour contenir tous les atomes de null qu'il faudra m'aussi supprimé plus tard
		Bdd aVerif=new Bdd(); // initialement ce sont tous les atomes avec une nulle dans toDel puis on a l'ensemble toDelPlus qui joue son rôle
		aVerif.addAll(toDel);
		boolean finish = false;
		Bdd copieBddSourceApresDelSimple=new Bdd();
		copieBddSourceApresDelSimple.addAll(bddSourceApresDelSimple);
		// Fixpoint loop. Each round checks only the atoms added to toDel in the previous round,
		// and the first round checks all of toDel. It ends after a round that schedules nothing.
		// toDel is extended in place and returned.
		while(!finish)
		{
			Substitution s2 = new Substitution();
			//Pour tous les atomes de cet ensemble on verifie si ils n'existent pas en dehors de to la derniere&plus grande iteration de to del (si non il sont intouchable donc on les conserve) et si il ne sont pas interraissable avec un des atomes de toDel qui ne seront pas supprime (si pas remplissable automatiquement on peut les elir ausi)
			//Pour chaque atome de cet ensemble
			for(String key : aVerif.getBdd().keySet())
			{
				for(Atome a : aVerif.getBdd().get(key))
				{
					//Pour toutes les régles de cet ensemble
					for(Rule r : depSet)
					{
						//On instancie la régle au préalablement pour trouver si cela est une instance de la source judicieusement
						if(r.getHead().getName().equals(a.getName()))
						{

							// The rule head is mapped onto a. findMGInstance then searches the
							// remaining base for the most instantiated match of the
							// semi-instantiated body.
							Substitution s = new Substitution();
							//On vas mapper la tête de la rgle avec a
							r.getHead().map(a, s);

							//On vas aliser un retour-arrière pour verifier si ce n'est pas une régle interue, or pour cela le corps de r doit être semi-instancié
							Rule instanciatedRule = s.applySub(r);
							//on cherche une sub de deb à bddsource apres del simple qui nous ferais retourné
							System.out.println("LA SUBSTITUTION EN FCT DE L'ATOME A EFFACER: "+s);
							System.out.println("LA QUERY SEMI INSTANCIE: "+instanciatedRule);
							// A copy of the previous s2 is taken before s2 is overwritten, and the
							// new match is completed with its bindings.
							Substitution subForSaveS2 = (s2!=null) ? s2.duplicate() : new Substitution();
							System.out.println("la BDD avec LAQUELLE ON TROUVE LA SUB: "+copieBddSourceApresDelSimple);
							s2 = copieBddSourceApresDelSimple.findMGInstance(instanciatedRule);
							System.out.println("ERREUR ERREUR ERREUR: "+s2);
							
							//On verifie qu'il existe une instance de son corps dans cette bdd de source
							if(s2!=null){
								//il est nécessaire de compléter la subsitution, car findInstance ne considére pas les variables qui ont deja été instanciées
								s2.completeWith(subForSaveS2);
									System.out.println("LA SUBSTITUTION EN FCT DE LA QUERY: "+s2);

								Rule instanciatedRule2 = s2.applySub(instanciatedRule);
								System.out.println("LA QUERY INSTANCIE: "+instanciatedRule2);
								//On verifie si ce qu'ajoute l'inversion correspond à un voeux pieux associé à des atomes qui vont ?tre supprim
								boolean stop = false;
								// A body that needs a toDel atom other than the rule's own atoms
								// to delete is skipped.
								for(Atome b : instanciatedRule2.getBody())
								{
									if(toDel.contains(b) && !instanciatedRule2.getAtomesToDelInBody().contains(b))
										stop = true;
								}
								if(!stop)
								{
									Bdd newBdd = new Bdd();
									Bdd bddCorpsQuery= new Bdd();
									bddCorpsQuery.addAll(instanciatedRule2.getBody());
									//On applique la régle et on donne un chance a la bdde du corps de la query d'être une base simplifiable
									updateWithOnePosConstraintn_1(r, cycleCond, bddCorpsQuery, bddCorpsQuery, newBdd, restreint, 0,true);
									//On prend comme modele l'atome d'instancie : a on prend tous les atomes de bdd source et on regarde si il existe un atome qui est +insta qu'a avec une nulle qui ne va pas ?tre supprim
									Atome tetePattern = new Atome(" ");
									//Il y aura qu'un seul atome dans newBdd
									for(String k : newBdd.getBdd().keySet())
									{
										for(Atome b : newBdd.getBdd().get(k))
										{
											tetePattern=b;
										}
									}
									System.out.println("LE PATTERN A COMPARER: "+tetePattern);
									// The head is rebuilt from the instantiated body. If no
									// remaining atom outside toDel is equal to it or more
									// instantiated, the rule's atoms to delete are scheduled.
									int cpt = 0;
									for(String k : copieBddSourceApresDelSimple.getBdd().keySet())
									{
										for(Atome b : copieBddSourceApresDelSimple.getBdd().get(k))
										{
											System.out.println("LA CONDITION QUI FOIRE : "+toDel.contains(b));
											System.out.println("LA CONDITION QUI FOIRE 2: "+(tetePattern.isLessInstanciate(b)||tetePattern.isEqual(b)));
											//Si il existe un atome +instancié à qui contient une variable qui n'est pas ? supprim
											if((tetePattern.isLessInstanciate(b)||tetePattern.isEqual(b)) && !toDel.contains(b) )
											{
												cpt++;
												System.out.println("PASSE DEDANS");
											}
										}
									}
									if(cpt==0)
									{
										System.out.println("L'ATOME VA ETRE EFFACE "+instanciatedRule2.getAtomesToDelInBody());
										for(Atome b : instanciatedRule2.getAtomesToDelInBody())
											toDelPlus.add(b);
									}
								}
							}
						}
					}
				}
			}
			//On verifie si on a ajouter des atomes A supprimé, s'il n'y a rien on s'arrete
			System.out.println("TODELPLUS 1 : "+toDelPlus);
			if(toDelPlus.nbFact()==0)
				finish  = true;
			
			aVerif.getBdd().clear();
			aVerif.addAll(toDelPlus);
			// Atoms already in toDel are removed from the next batch before toDel grows, so no
			// atom is checked twice and the loop can end. The source copy loses them too, so they
			// stop counting in later rounds.
			aVerif.destroyIntersectionWith(toDel);
			toDel.addAll(toDelPlus);
			copieBddSourceApresDelSimple.destroyIntersectionWith(toDel);
			toDelPlus.getBdd().clear();
			System.out.println("TODELPLUS 2 : "+toDelPlus);
			
			//On recommance avec ce qu'on a en stockage
			
		}
		System.out.println("VOICI CE QUE NOUS DEVONS SUPPRIMER: "+toDel);
		return toDel;
	}


	/**
	 * True when two different atoms that both hold nulls share a null name. Every pair is
	 * compared, so cost grows with the square of the atom count.
	 */
	public boolean atomesAreLinkedByNull() {
		for(String key : this.bdd.keySet())
		{
			for(Atome a : this.bdd.get(key))
			{
				for(String k : this.bdd.keySet())
				{
					for(Atome b : this.bdd.get(k))
					{
						if(a.containsNullValues() && b.containsNullValues() && !a.equals(b))
						{
							ArrayList<String> names = a.listeVarNull();
							names.retainAll(b.listeVarNull());
							if(!names.isEmpty())
								return true;
						}
					}
				}
			}
		}
		return false;
	}


	//REGARDER TOUS LES SIMPLIFICATIONS DANS LE CORPS DE LA REGLE : ON PEUT SUPP tous les atomes qui ne nous concernent pas !!!
	void suppressionVersionChabin(LinkedListRules depSet, Bdd toDel, Bdd bddResult, int cycleCond, boolean restreint){
		System.out.println("----------------------------NOUVELLE SUPPRESSION-----------------------------------");
		Bdd bddTemporaire=new Bdd();
		// Works on a copy, so this is left unchanged and the result is added to bddResult; toDel
		// is changed in place.
		bddTemporaire.addAll(this);

		//SI LES ATOMES A SUPPR SONT LIEES PAR DES NULL ON LE SUPPRIMES
		if(toDel.atomesAreLinkedByNull()) {
			System.out.println("LES ATOMES SONT LIEES PAR DES NULLES");
			boolean present = true;
			boolean first = true;
			Substitution sub=new Substitution();
			HashSet<String> groupeNullToDel = new HashSet<String>();
			//Vérification du premier bout de la chaine si bien dans la bdd source si 1 atome on le supprime pas si ok on parcours tout les atomes de cette chaine
			for (String key : toDel.getBdd().keySet()){
				for (Atome a : toDel.getBdd().get(key)){
					//si le premier contient une nulle on la garde et on verifie si le reste marche
					if(a.containsNullValues() && first){
						first=false;
						// Only the first toDel atom with nulls is mapped into the copy. The mapBdd
						// result is ignored; sub is used to rename the other atoms before checking
						// that they exist.
						a.mapBdd(bddTemporaire.getBdd().get(key), sub, -1, cycleCond);
						System.out.println("Bdd temp : "+bddTemporaire.getBdd().get(key)+" "+a);
						System.out.println("SUB : "+sub);
					}
					//A vérifier la présence des autres atomes si il s'applique bien avec le nom de la variable null du bout
					System.out.println("ATOME APPLY SUB : "+sub.applySub(a));
					if(!bddTemporaire.contains(sub.applySub(a))){
						//Pas important mais à bien noté les autres nulles qui sont reliées au atomes à supprimer car c'est sur eux que l'on va supprimer les liaisons dans toDEL
						for (Element e: a.getTuple()){
							if(e.isNullValue()){
								groupeNullToDel.add(e.getName());
							}
						}
						//Faux ici
						present=false;
						// break leaves only the loop over the current predicate, so later
						// predicates are still checked.
						break;
					}
				}
			}
			//S'ils ne sont pas présent on supprime toutes les liaisons avec ces autres que ceux qui ne sont pas dans la bdd temporaire
			if(!present){
				System.out.println("LES ATOMES LIES A SUPPR NE SONT PAS DANS LA BDD SOURCE : "+groupeNullToDel);
				Bdd useless=new Bdd();
				for (String key : toDel.getBdd().keySet()){
					for (Atome a : toDel.getBdd().get(key)){
						for (String nameNullVar : a.listeVarNull()){
							if(groupeNullToDel.contains(nameNullVar))
								useless.add(a);
						}
					}
				}
				// When the chain is incomplete, toDel atoms holding any null of the missing atom
				// are taken out of toDel.
				toDel.destroyIntersectionWith(useless);
			}
		}
		bddTemporaire.destroyIntersectionWithModuloNull(toDel);
		// stopCond 0 chases until a pass derives nothing.
		bddTemporaire.update2(depSet, 0, true);
		bddTemporaire.core();
		System.out.println("BDD TEMP: "+bddTemporaire);
		Bdd unsuitable = new Bdd();
		for(String key : bddTemporaire.getBdd().keySet()){
			for(Atome a : bddTemporaire.getBdd().get(key)){
				System.out.println("ATOME : "+a.getRank());
				// With cycleCond above 0, atoms ranked higher become candidates; for example,
				// cycleCond 2 selects rank-3 atoms. With 0 or less, none are selected here.
				if(a.getRank()>cycleCond && cycleCond>0)
					unsuitable.add(a);
			}
		}
		System.out.println("BDD UNSUITABLE: "+unsuitable);
		//On va maintenant appliqué le deleteOperator pour supprimer tout les supprimables, c'est à dire ceux qui ne sont pas supprimable vont être conservés 
		Bdd back = new Bdd();
		back.addAll(bddTemporaire);
		//TODO A Vérifier le keepIntersection
		back.keepIntersectionWithModuloNull(toDel);
		unsuitable.addAll(back);

		//On verifie s'il reste quelque chose a supprimer
		if(unsuitable.nbFact()!=0){
			//TODO A VEIRFIER LEs RENOMMAGEs 
			bddTemporaire.destroyIntersectionWith(deleteOperator(depSet, bddTemporaire, unsuitable, cycleCond, restreint));
			//SUPPRIMER TOUT CE QUI EST INTERRUE
			//TODO A VERIFIER 
			//TODO = LE CORE CAR IL PEUT Y AVOIR DES REDONDANCES SI L'ON A SUPPRIMER
			bddTemporaire.core();
		}
		bddResult.addAll(bddTemporaire);
	}
	
	//TODO comment faire grandir toDel tout en vérifiant que cela ne le fais pas grandir trop ? (si supperssion surfacique elle peut enlever beuacoup de chose d'autres que les atomes que nous avons à supprimés)
	void suppressionVersionHalfeld(LinkedListRules depSet, Bdd toDel, Bdd bddResult, int cycleCond, boolean restreint){
		System.out.println("----------------------------NOUVELLE SUPPRESSION-----------------------------------");
		Bdd bddTemporaire=new Bdd();
		bddTemporaire.addAll(this);

		bddTemporaire.destroyIntersectionWithModuloNull(toDel);
		bddTemporaire.update2(depSet, 0, true);
		bddTemporaire.core();
		System.out.println("BDD TEMP: "+bddTemporaire);
		Bdd unsuitable = new Bdd();
		for(String key : bddTemporaire.getBdd().keySet()){
			for(Atome a : bddTemporaire.getBdd().get(key)){
				System.out.println("ATOME : "+a.getRank());
				if(a.getRank()>cycleCond && cycleCond>0)
					unsuitable.add(a);
			}
		}
		//On va maintenant appliqué le deleteOperator pour supprimer tout les supprimables, c'est à dire ceux qui ne sont pas supprimable vont être conservés 
		Bdd back = new Bdd();
		back.addAll(bddTemporaire);
		//TODO A Vérifier le keepIntersection
		back.keepIntersectionWithModuloNull(toDel);
		unsuitable.addAll(back);
		System.out.println("BDD UNSUITABLE: "+unsuitable);
		//On verifie s'il reste quelque chose a supprimer
		if(unsuitable.nbFact()!=0){
			//TODO A VEIRFIER LEs RENOMMAGEs 
			bddTemporaire.destroyIntersectionWith(deleteOperator(depSet, bddTemporaire, unsuitable, cycleCond, restreint));
			//SUPPRIMER TOUT CE QUI EST INTERRUE
			//TODO A VERIFIER 
			bddTemporaire.core();
		}
		
		bddResult.addAll(bddTemporaire);
	}
	
	/**
	 * Parcour les premiers nulles non existentiels des atomes et retrouve le prochain num de nulles pour garantir l'unicité de ces derniers 
	 */
	public void putStartNullValue()
	{
		int max=0;
		for(String key : bdd.keySet())
		{
			for(Atome a : bdd.get(key))
			{
				if(a.containsNullValues())
				{
					ArrayList<String> listeElNull = a.listeVarNull();
					for(String s : listeElNull)
					{
						int num = 0;
						int debut = s.indexOf("New");
						if(debut!=-1)
						{
							int fin = s.indexOf("_");
							// For a null named "New12_3" the number between "New" and the first
							// '_' is 12, and nulls without "New" count as 1. That first '_' must
							// come after "New", or substring throws. The counter is set to the
							// maximum so the next rule application increments past it; an empty
							// base sets it to 0.
							num = Integer.parseInt(s.substring(debut+3,fin));
						}
						else
							num = 1;
						if(max < num)
							max = num;
					}
				}
			}
		}
		numNewVarBd=max;
		System.out.println("LE NUMERO DE NULL EST : "+numNewVarBd);
	}

	
	
	/**
	 * retourne la profondeur maximal de la base
	 * @return
	 */
	public int getMaxProf() {
		// Returns 0 for an empty base.
		int max = 0;
		for (String key : bdd.keySet())
		{
			for (Atome a : bdd.get(key))
			{
				if (max < a.getMaxProf())
					max = a.getMaxProf();
			}
		}
		return max;
	}

}//fin classe

package Survey;

import java.util.ArrayList;

/**
 * The ids, in a Survey's tables, of what one algorithm run models.
 */
public class SurveyConfiguration {
	public ArrayList<Integer> receiverIdentifiers = new ArrayList<Integer>();
	public ArrayList<Integer> transmitterIdentifiers = new ArrayList<Integer>();
	public ArrayList<Integer> frequencyAmplitudePairIdentifiers = new ArrayList<Integer>();
	public int earthModelID;
}

/*
 * Display names of the 100 puzzle levels, declared in level order. getLevelName(int) maps a
 * 1-based level number to the constant at that position, e.g. 1 gives "How are you?" and 100 gives
 * "Total massacre".
 */
package pl.selbenex.mongobubbleshooter.game;

public enum LevelEnum {

	_001("How are you?"), _002("Flakes"), _003("Crossed lines"), _004("Honeycomb"), _005("First fall"), 
	_006("Up & down"), _007("Snake"), _008("3 lianas"), _009("Butterfly"), _010("Narrow gorge"),
	
	_011("Azure"), _012("Badejroboka"), _013("Yellow mania"), _014("Domission"), _015("Some stress"),
	_016("Variation"), _017("Hanged man"), _018("Madoff stuff"), _019("Otherwise"), _020("Horned heart"),

	_021("Couples only"), _022("Something"), _023("Edge life"), _024("Flower owl"), _025("Fear is fun"),
	_026("The crab"), _027("In the center"), _028("Nerve-racking"), _029("Rainbow river"), _030("Mrs Easy"),
	
	_031("Cross by cross"), _032("Simple tips"), _033("Hanging decks"), _034("Three flowers"), _035("Falling bars"),
	_036("Want 3 houses!"), _037("Wafer"), _038("The heart 2"), _039("Narrowly"), _040("Wavy line"),
	
	_041("Deltoid"), _042("Bowls"), _043("Cunning fox"), _044("Captain Hook"), _045("Tricolore"),
	_046("What's that?"), _047("Jellyfish"), _048("DS"), _049("Shrimp"), _050("Defence"),
	
	_051("Key tools"), _052("Monster bird"), _053("Pushover"), _054("Bedside lamp"), _055("Sitting ram"),
	_056("Shot shot shot"), _057("Take a break"), _058("Icicles"), _059("Again..."), _060("Beetle"),
	
	_061("Pin or picket"), _062("Have a rest"), _063("Ice cream"), _064("Sheriff P.A."), _065("Bubble"),
	_066("Flowerpot"), _067("Hurry up!"), _068("Mongo approves"), _069("Drunk octopus"), _070("Shield"),
	
	_071("Note shoot"), _072("Quick harvest"), _073("Arrows"), _074("One good shot"), _075("One red ball"),
	_076("Tower Bridge"), _077("Bauble"), _078("Broken leg"), _079("Paid off"), _080("Pincers"),
	
	_081("Lotus reverse"), _082("2 sails"), _083("Threes attack"), _084("Rainbow bay"), _085("Sniper"),
	_086("Boomerang"), _087("Frenzy pairs"), _088("Yellow center"), _089("Twenty two"), _090("Christmas sock"),

	_091("Road to green"), _092("Plastic bucket"), _093("Anyhow"), _094("Cancer"), _095("It is possible"),
	_096("Note this"), _097("Preparation"), _098("Fly again"), _099("Premassacre"), _100("Total massacre"),
	
	;
	
	private String levelName;
	
	private LevelEnum(String levelName) {
		this.levelName = levelName;
	}

	public String getLevelName() {
		return levelName;
	}
	
	public static String getLevelName(int levelNumber) {
		// values() is zero-based, so 1 is subtracted. Level 0 or 101 falls outside the array and
		// throws ArrayIndexOutOfBoundsException.
		return LevelEnum.values()[levelNumber-1].getLevelName();
	}
		
}

/**
 * Static text and scoring tables: menu rows, help and result texts, two ten-question quizzes with
 * per-answer scores and score bands, and initStrings, which fills the shared labels inherited from
 * TextStrings. A quiz row holds an empty first cell, the question, then its options. The score row
 * at the same index holds one value per option in the same order, so option counts and score
 * counts must stay equal when either side is edited. Every answer scores 0 to 3, so totals run
 * from 0 to 30, and the result bands cover that range without gaps.
 */
public final class ContentStrings extends TextStrings
{

	// score thresholds
	public static final int[] thresholds = {15, 20, 27};

	// Main menu
	public static final Object[][] mainMenu = {{"Serial Killer Test", new Integer(5), null},
		{"Disturbia - The Movie", new Integer(6), null},
		{"Send to a Friend/Serial Killer", new Integer(3), null},
		{"Top Score List", new Integer(7), null},
		{"About", new Integer(10), null}};
	
	// quiz menu
	public static Object[][] quizMenu = {{"Is your Neighbour a serial killer?", new Integer(8), null},
		{"Are you a serial killer?", new Integer(9), null}};
	
	// Info menu
	public static Object[][] infoMenu = {{"Plot", new Integer(12), null},
		{"Credits", new Integer(13), null}, 
		{"Release Date", new Integer(14), null}};
	
	public static String waitText = "Please Wait...";
	
	public static String insertNumberHelp = "/|B Insert Phone Number: " + "/|P Insert your friend's mobile number and click SEND";
	public static String searchHelp = "/|B Search Contact Book: " + "/|P Write the first letters of your friend's name below and click SEARCH";
	
	// Question menu display and content
	public static Object[][] defaultAnswers = {{"", new Boolean(false), new Boolean(false), new Boolean(false), new Integer(0), new Integer(-1), new Integer(-1)}};
	/**
	 * One group of ten rows; row k lines up with neighbourAnswerScores[0][k], so adding or
	 * reordering a question here needs the same change there. For example, the lights row offers
	 * Never, Sometimes, Often and Always, scored 0, 1, 2 and 3.
	 */
	public static String[][][] neighbourQuestions = 
	{
		{ // neighbour questions
			{"", "Gender?", "Male", "Female"},
			{"", "IQ slightly above average?", "Yes", "No"},
			{"", "Lights usually on very late at night?", "Never", "Sometimes", "Often", "Always"},
			{"", "Often seen digging in the backyard at night?", "Never", "Sometimes", "Often", "Always"},
			{"", "Bringing home black plastic bags late at night?", "Never", "Sometimes", "Often", "Always"},
			{"", "Watching in the window with binoculars?", "Never", "Sometimes", "Often", "Always"},
			{"", "Having any strange phobias that cannot be explained?", "Yes", "Don't know", "No"},
			{"", "Suffering from chronic headaches?", "Never", "Sometimes", "Often", "Always"},
			{"", "Ever destroyed any of your possessions?", "No", "Once", "Several times"},
			{"", "Living alone?", "No, with spouse", "No, with partner", "Yes"},
		}
	};
	
	/**
	 * Same layout as neighbourQuestions, scored by selfAnswerScores; questions three to six differ
	 * from the neighbour quiz.
	 */
	public static String[][][] selfQuestions = 
	{
		{ // self questions
			{"", "Gender?", "Male", "Female"},
			{"", "IQ slightly above average?", "Yes", "No"},
			{"", "Ever started a fire in an unconvential place?", "Never", "Sometimes", "Often", "Always"}, 
			{"", "Slightly better looking than average?", "Never", "Sometimes", "Often", "Always"},
			{"", "Telling small white lies to get out of uncomfortable situations?", "Never", "Sometimes", "Often", "Always"}, 
			{"", "Sleeping well late at night?", "Never", "Sometimes", "Often", "Always"},
			{"", "Having any strange phobias that cannot be explained??", "Yes", "Don't know", "No"},
			{"", "Suffering from chronic headaches?", "Never", "Sometimes", "Often", "Always"}, 
			{"", "Ever destroyed your neighbours possessions?", "No", "Once", "Several times"},
			{"", "Living alone?", "No, with spouse", "No, with partner", "Yes"},
		}
	};
	
	/**
	 * Ten {1, 0} pairs in one group, one for each of the ten rows of each quiz.
	 */
	public static int[][][] questionWeights = 
	{
		{
			{1, 0}, {1, 0}, {1, 0}, {1, 0}, {1, 0}, {1, 0}, {1, 0}, {1, 0}, {1, 0}, {1, 0}
		}
	};
	
	/**
	 * Each score sits in its own one-element Integer array, in the option order of
	 * neighbourQuestions. The highest value per question is 3, so the top total is 3 × 10 = 30:
	 * Male, Yes, Always on the four frequency rows, Yes to phobias, Always to headaches, Several
	 * times, and Yes to living alone.
	 */
	public static Object[][][][] neighbourAnswerScores = 
	{
		{ // NEIGHBOUR		
			{{new Integer(3)}, {new Integer(0)}}, // gender?
			{{new Integer(3)}, {new Integer(0)}}, // IQ slightly above average?
			{{new Integer(0)}, {new Integer(1)}, {new Integer(2)}, {new Integer(3)}}, // lights usually on very late at night?
			{{new Integer(0)}, {new Integer(1)}, {new Integer(2)}, {new Integer(3)}}, // often seen digging in the backyard at night?
			{{new Integer(0)}, {new Integer(1)}, {new Integer(2)}, {new Integer(3)}}, // bringing home black plastic bags late at night?
			{{new Integer(0)}, {new Integer(1)}, {new Integer(2)}, {new Integer(3)}}, // watching in the window with binoculars?
			{{new Integer(3)}, {new Integer(2)}, {new Integer(0)}}, // having any strange phobias that cannot be explained?
			{{new Integer(0)}, {new Integer(1)}, {new Integer(2)}, {new Integer(3)}}, // suffering from chronic headaches?
			{{new Integer(0)}, {new Integer(2)}, {new Integer(3)}}, // ever destroyed any of your possessions?
			{{new Integer(0)}, {new Integer(2)}, {new Integer(3)}}, // living alone?
		}
	};
	
		/**
		 * Row for row the same as neighbourAnswerScores, except the sleep question, whose scale
		 * runs 3, 2, 1, 0 so that answering Always adds nothing.
		 */
		public static Object[][][][] selfAnswerScores = 
	{
		{ // SELF
			{{new Integer(3)}, {new Integer(0)}}, // gender?
			{{new Integer(3)}, {new Integer(0)}}, // IQ slightly above average?
			{{new Integer(0)}, {new Integer(1)}, {new Integer(2)}, {new Integer(3)}}, // ever started a fire in an unconventional place?
			{{new Integer(0)}, {new Integer(1)}, {new Integer(2)}, {new Integer(3)}}, // slightly better looking than average?
			{{new Integer(0)}, {new Integer(1)}, {new Integer(2)}, {new Integer(3)}}, // telling small white lies?
			{{new Integer(3)}, {new Integer(2)}, {new Integer(1)}, {new Integer(0)}}, // sleeping well late at night?
			{{new Integer(3)}, {new Integer(2)}, {new Integer(0)}}, // having any strange phobias that cannot be explained?
			{{new Integer(0)}, {new Integer(1)}, {new Integer(2)}, {new Integer(3)}}, // suffering from chronic headaches?
			{{new Integer(0)}, {new Integer(2)}, {new Integer(3)}}, // ever destroyed your neighbours possessions?
			{{new Integer(0)}, {new Integer(2)}, {new Integer(3)}}, // living alone?
		}
	};
	
	// RESULTS
	public static Object[][] neighbourResults = {
		{new Integer(0), new Integer(7), "Score: $value /|n You can relax. The chances of your neighbour being a serial killer is very low. You might want to check your other neighbours as well though."},
		{new Integer(8), new Integer(15), "Score: $value /|n Not to worry - you're neighbour is not likely to be a threat to society. Although there is always the potential..."},
		{new Integer(16), new Integer(23), "Score: $value /|n Your neighbour is clearly borderline. You and the local police should sleep a lot better at night knowing that your neighbour was seeking some kind of care."},
		{new Integer(24), new Integer(30), "Score: $value /|n Be afraid, be very afraid! It might just be sheer coincidence or simply one of life's naughty little pranks that has placed you next door to someone with a profile similar to Ted Bundy, Albert DeSalvo and Jeffrey Dahlmer"},
	};
	
	/**
	 * The limits 0–7, 8–15, 16–23 and 24–30 meet end to end, as in neighbourResults, so every
	 * whole total from 0 to 30 lies in exactly one band when both limits count as inside it. A
	 * total of 16 lands in the third band.
	 */
	public static Object[][] selfResults = {
		{new Integer(0), new Integer(7), "Score: $value /|n You can relax. More importantly, your family, friends and neighbours can relax."},
		{new Integer(8), new Integer(15), "Score: $value /|n Not to worry - you're not a threat to society. Although there is always the potential..."},
		{new Integer(16), new Integer(23), "Score: $value /|n You are clearly borderline. Your neighbour and the Death Row staff should sleep a lot better at night knowing that you were seeking some kind of care."},
		{new Integer(24), new Integer(30), "Score: $value /|n Not to upset your day - but we're concerned. It might just be sheer coincidence or simply one of life's naughty little pranks that has placed you in the same profile as Ted Bundy, Albert DeSalvo and Jeffrey Dahlmer."},
	};
	/**
	 * Assigns fields declared in TextStrings. ReportScreen copies backText into its right label in
	 * its constructor, so this has to run before such screens are built, or they keep the field's
	 * earlier value.
	 */
	public static void initStrings()
	{
		 okText = "OK";
		 cancelText = "Cancel";
		 backText = "Back";
		 selectText = "Select";

		 quitPrompt = "Are you sure you want to quit?";
		 yesText = "Yes";
		 noText = "No";
		 quitText = "Quit";
		 searchText = "Search";
		 searchingText = "Searching...";
		 sendText = "Send";
		 smsSentText = "Your SMS has been sent.";
		 smsFailedText = "Your SMS could not be sent.";
		 errorText = "Error";
		 emptySearchText = "You must enter atleast one character";
		 numberRequiredText = "You need to enter a number";
		 sendTestText = "Send the Disturbia test to your friends.";
		 
		 searchResultTitle = "Search Result";
		 
		 searchContactsTitle = "SEARCH CONTACTS";
		 insertNumberTitle = "INSERT NO.";
		 enterNumberTitle = "ENTER NUMBER AND PRESS SEND";
		 noMatchesText = "No entries were found matching your search";
		 
		 shareText = "Every killer lives next door to someone... Check out http://www.film.example/disturbia_61661.wml";
	}
	
	/**
	 * Set when the class loads, like the tables above, not by initStrings.
	 */
	public static String blackberryHint =  "We have detected you are using a Blackberry, please use keys 1 and 3 to access the buttons at the bottom of the screen.";
}

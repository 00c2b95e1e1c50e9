import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

/**
 * Form for searching the device address book through the PIM API and picking a contact's number.
 * The special item indexes are static, so every instance shares the positions found by the last
 * setItems call.
 */
public final class ContactSearch extends ScrollMenu{
	//Using the PIM API, it allows searching and selection of contacts saved in the device address book

	public boolean pimAvailable = true;
	
	public static boolean showIcons = false;
	public static boolean matchWholeWord = false;
	public static boolean multiSelect = false;
	public static int visibleRows = 2;
	public static int sortMode = 0;
	
	//positions of the special items, found in setItems
	private static int resultListIndex = -1;
	/**
	 * Only the first ButtonItem found becomes the search label. Any later ButtonItem becomes the
	 * result label, and the last one found wins.
	 */
	private static int searchLabelIndex = -1;
	private static int resultLabelIndex = -1;
	private static int queryFieldIndex = -1;
	private static int hintFieldIndex = -1;
	private static int statusItemIndex = -1;

	/**
	 * Mode 1 means the query is being entered; mode 2 means search results are shown.
	 */
	private static int mode = 1;//changes the way the UI responds to buttons

	/**
	 * Index-aligned with resultRows and resultKeys, so flag i belongs to row i.
	 */
	private boolean[] selectedFlags;//hold selection flags for the option list items in Contact Selector mode
	
	//search results: the displayed rows and the phone numbers behind them
 	private static String[][] resultRows = null;
 	/**
 	 * resultKeys[i] is the phone number behind the display row resultRows[i][0].
 	 */
 	private static String[] resultKeys = null;

	public ContactSearch(AppMidlet midlet, int viewIndex){
		super(midlet,viewIndex);
	}
	
	public final void setItems(Widget[] items,int[] positions){
		//do not allow null for items
		this.items=(items != null) ?items:(new Widget[0]);
		
		itemPositions=positions;
		
		//automatically determine indexes of the special components that this form uses
		for(int i = 0; i <this.items.length;i++){
			// The cast throws for any other widget type, and toString only forces that cast. Types
			// are tried in this order, so an item matching an earlier type is never tested against
			// a later one.
			try{
				//multiselectable option list
				((OptionList)this.items[i]).toString();
				resultListIndex = i;
			}catch(Exception e){
				try{
					//search button
					((ButtonItem)this.items[i]).toString();
					if(searchLabelIndex == -1){
						searchLabelIndex = i;
					}else{
						//result area label
						resultLabelIndex = i;
					}
				}catch(Exception e1){
					try{
						//search query input field
						((TextInput)this.items[i]).toString();
						if(queryFieldIndex == -1){
							queryFieldIndex = i;
						}else{
							//name display
							hintFieldIndex = i;
						}
					}catch(Exception e2){
						try{
							//status indicator
							((ImageItem)this.items[i]).toString();
							statusItemIndex = i;
						}catch(Exception e3){}
					}
				}
			}
		}
	}


	public final void onShow(){
		active=false;//do not allow selection of the whole page
		name = TextStrings.okText;
		description = TextStrings.selectText;

		if(pimAvailable){
			try{
				// Throws when the PIM package is missing. The check runs only while pimAvailable
				// is true, so once it is false this method never sets it back.
				Class.forName("javax.microedition.pim.PIM");//check existence of the pim support
				pimAvailable=true;
			}catch(Exception e){
				//disable search functions
				items[searchLabelIndex].setEnabled(false);//disable search button
				items[queryFieldIndex].setEnabled(false);//disable query field
				pimAvailable = false;
			}
		}

		// This also re-enables the items disabled above. When PIM is missing, resetSearch below
		// disables them again after super.onShow.
		for(int i=0; i<items.length; i++){
			items[i].setEnabled(true);
		}
		// The result list stays disabled until a search is started.
		items[resultListIndex].setEnabled(false);//disable scrollable result area
		((OptionList)items[resultListIndex]).hasImages = false;
		((OptionList)items[resultListIndex]).richText = false;
		OptionList.textAlign = Graphics.LEFT;
		((OptionList)items[resultListIndex]).showIcons = showIcons;
		((OptionList)items[resultListIndex]).hasIcon = matchWholeWord;
		((OptionList)items[resultListIndex]).rowsPerItem = visibleRows;
		((OptionList)items[resultListIndex]).rowGap = sortMode;
		((OptionList)items[resultListIndex]).selectedIndex = 0;

		((TextInput)items[queryFieldIndex]).hint = "";//clear previous query
		((TextInput)items[queryFieldIndex]).label = "";//clear previous query
		((TextInput)items[hintFieldIndex]).hint = "";
		((TextInput)items[hintFieldIndex]).label = "";
		
		((TextInput)items[queryFieldIndex]).inputMode = 1;
		((TextInput)items[hintFieldIndex]).inputMode = 2;
		((TextInput)items[queryFieldIndex]).hint = TextStrings.searchContactsTitle;
		((TextInput)items[queryFieldIndex]).hintAbove = true;
		((TextInput)items[hintFieldIndex]).hint = TextStrings.insertNumberTitle;
		((TextInput)items[hintFieldIndex]).hintAbove = true;
		((ButtonItem)items[searchLabelIndex]).alignment2=Graphics.HCENTER;
		((ButtonItem)items[resultLabelIndex]).alignment2=Graphics.HCENTER;

		((ButtonItem)items[searchLabelIndex]).hint=TextStrings.searchText;//label
		((ButtonItem)items[resultLabelIndex]).hint = TextStrings.sendText;//label
		((ImageItem)items[statusItemIndex]).label = TextStrings.sendTestText;
		
		description = TextStrings.searchText;

		super.onShow();

		if(!pimAvailable){
			resetSearch();
		}
		((OptionList)items[resultListIndex]).setItems(null);// clear the items
		if(pimAvailable){
			selectItem(queryFieldIndex);
		}else{
			selectItem(hintFieldIndex);
		}
	}

	
	public final void onEnter(){
		if(selectedIndex == resultLabelIndex || selectedIndex == hintFieldIndex){
			// An empty hint label shows the info text instead of a message.
			if(((TextInput)items[hintFieldIndex]).label.length() == 0){
				setInfo(TextStrings.numberRequiredText,TextStrings.okText,"",Graphics.LEFT);
			}else{
				sendShareSms(((TextInput)items[hintFieldIndex]).label);
			}
		}
		//search button pressed
		if( (selectedIndex == queryFieldIndex || selectedIndex == searchLabelIndex) && mode == 1){
			//do not allow search of 0 length query
			if(((TextInput)items[queryFieldIndex]).getText().equals("")){
				setInfo(TextStrings.emptySearchText,TextStrings.okText,"",Graphics.LEFT);
			}else{
				// The mode is switched before the thread starts, so keys pressed during the search
				// are handled as in results mode.
				mode = 2;//mode2 : display search results
				items[queryFieldIndex].setEnabled(false);//disable search query field
				items[hintFieldIndex].setEnabled(false);//disable name message area
				items[resultLabelIndex].setEnabled(false);//disable result message area
				items[resultListIndex].setEnabled(true);//enable the result list
				((ImageItem)items[statusItemIndex]).label = TextStrings.searchingText;

				if(multiSelect){
					items[searchLabelIndex].setEnabled(true);//leave search button enabled
					((ButtonItem)items[searchLabelIndex]).hint = TextStrings.sendText;
				}else{
					items[searchLabelIndex].setEnabled(false);//disable search button
				}

				resultRows=null;
				((OptionList)items[resultListIndex]).setItems(resultRows);
				OptionList.emptyText = TextStrings.searchingText;
				((OptionList)items[resultListIndex]).enabled = true;
				layoutItems();
				AppMidlet.refreshGameView();
		    	// The address book is read off the calling thread. Items are reached through the
		    	// static index getters.
		    	Thread t =	new Thread(){
		    		public void run(){
		        		try{
		        			//search for contacts with a maximum of 25 results
		        			String[][] tempResults = new String[25][2];//save the results in a temporary array
		        			int rows = 0;//count the rows
		        			PIM pim = PIM.getInstance();
	
		        	        ContactList addrBook = (ContactList) pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);//create a read only contact list

		        	        Enumeration nameList = addrBook.items();//enumerate all list items
		    				String query = ((TextInput)items[getQueryFieldIndex()]).getText();//save the user request

		        	        while(nameList.hasMoreElements() && rows < 25){//iterate the address book
		        	        	Contact contact = (Contact) nameList.nextElement();//save a contact
		        	        	boolean doneName = false;

		        	        	String phone;
		        	        	try{
		        	        		// Only the first TEL value is used. A contact without one
		        	        		// makes getString throw, and that contact is skipped.
		        	        		phone = contact.getString(Contact.TEL, 0);//we take the main number field
		        	        	}catch(Exception e){
		        	        		phone = null;
		        	        	}
		        	        	if(phone != null){
		        	        		// A formatted name takes priority. Once one is read, doneName
		        	        		// is set even without a match, so the given and family names
		        	        		// are never tried for that contact.
		        	        		if( contact.countValues(Contact.FORMATTED_NAME) != 0){//if a formatted name exists
		        	        			String name = contact.getString(Contact.FORMATTED_NAME, 0);//we take the "formatted" name field
		        	        			if(name != null){
		        	        				// Blank names never match.
		        	        				if(name.trim().length() > 0 && startsWithIgnoreCase(name,query)){
		        	        					tempResults[rows][0] = name + " - " + phone;//save a temporary copy of the contact
		        	        					tempResults[rows][1] = phone;//save the contact's number to be used when it is selected
		        	        					rows++;
		        	        				}
		        	        				doneName = true;
		        	        			}
		        	        		}
		        	        		//no formatted name, so match the given and family names instead
		        	        		if(!doneName && contact.countValues(Contact.NAME) != 0){
		        	        			String[] contactName = contact.getStringArray(Contact.NAME, 0);
		        	        			if(contactName != null){
		        	        				String firstName = "";
		        	        				String lastName = "";
		        	        				boolean foundName = false;
		        	        				if(contactName[Contact.NAME_GIVEN] != null){
		        	        					firstName = contactName[Contact.NAME_GIVEN];
		        	        					// A match on either the given or the family name is
		        	        					// enough. The row reads "Given Family - phone", e.g.
		        	        					// "Ann Lee - 555".
		        	        					foundName = startsWithIgnoreCase(firstName,query);
		        	        				}
		        	        				if(contactName[Contact.NAME_FAMILY] != null){
		        	        					if(firstName.length() > 0){
		        	        						// The separating space is added only when a given
		        	        						// name exists.
		        	        						firstName += " ";
		        	        					}
		        	        					lastName += contactName[Contact.NAME_FAMILY];
		        	        					if(!foundName){
		        	        						foundName = startsWithIgnoreCase(lastName,query);
		        	        					}
		        	        				}

		        	        				if(foundName){
		        	        					tempResults[rows][0] = (firstName + lastName + " - " + phone);//save a temporary copy of the contact
		        	        					tempResults[rows][1] = phone;//save the contact's number to be used when it is selected
		        	        					rows++;
		        	        				}
		        	        			}
		        	        		}
		        	        	}
		        	        }// end while iterate the address book
		        	        addrBook.close();
		        			
		        	        // Results are copied into arrays of exactly the matched size. Each row
		        	        // has one column, the display text.
		        	        if(rows > 0){
		        	        	boolean[] tempSelected = new boolean[rows];
		        	        	
			    				setSelectedFlags(ContactSearch.this, tempSelected);
		        	        	setResultRows(new String[rows][1]);
				    			setResultKeys(new String[rows]);
	
		        	        	for(int i = 0; i < rows; i++){
		        	        		getSelectedFlags(ContactSearch.this)[i] = false;
		        	        		getResultRows()[i][0] = tempResults[i][0];
		        	        		getResultKeys()[i] = tempResults[i][1];
		        	        	}
	
		        	        	description = TextStrings.sendText;
		        	        	((OptionList)items[getResultListIndex()]).setItems(getResultRows());
		        	        	if(multiSelect){
		        	        		((OptionList)items[getResultListIndex()]).setChecked(getSelectedFlags(ContactSearch.this));
		        	        	}
			        	        selectItem(getResultListIndex());
		        	        }else{
		        	        	description = "";
		        	        	((OptionList)items[getResultListIndex()]).setItems(null);
		        	        	OptionList.emptyText = TextStrings.noMatchesText;

		        	        	// With no matches, focus returns to the query field, ready for a new search.
		        	        	mode = 1;
		        	        	items[getQueryFieldIndex()].setEnabled(true);
		        	        	selectItem(getQueryFieldIndex());
		        	        	items[getSearchLabelIndex()].setEnabled(false);
		        	        }
		        		}catch(Exception e){
		        			OptionList.emptyText = " /|C " + TextStrings.errorText;
		        			OptionList.emptyText = " /|C " + e.toString();
		        			//and disable pim support
		        			pimAvailable = false;
		        			resetFor(ContactSearch.this);
		        		}
		    			layoutItems();
		    			AppMidlet.refreshGameView();
		    			visible = true;
		    		}
		    	};
		    	// The form is hidden while the thread runs; the thread sets it visible again when
		    	// it finishes.
		    	visible = false;
		    	t.start();
			}
		}else if((selectedIndex == resultListIndex) &&(((OptionList)items[resultListIndex]).getSelectedValue() > -1)){//a contact was selected
			if(multiSelect){
				((OptionList)items[resultListIndex]).getSelectedValue();
			}else{
				sendShareSms(resultKeys[((OptionList)items[resultListIndex]).getSelectedValue()]);
			}
		}
	}

	
	public final void onKey(int type, int key){
		// Key -7 in mode 1 re-enables and shows all items, then leaves the view. In mode 2 it
		// returns to query mode by rerunning onShow.
		if(key == -7 && mode == 1){
    		for(int i = 0; i < items.length; i++){
    			items[i].setEnabled(true);
    			items[i].setVisible(true);
    		}

    		OptionList.emptyText = "";
			if(!pimAvailable){
				((TextInput)items[queryFieldIndex]).hint = "";
				((ButtonItem)items[searchLabelIndex]).hint = "";
			}
			Component.canvas.goBack();
		}else if(key == -7 && mode == 2){
			mode = 1;
			onShow();
		}else if((selectedIndex == resultListIndex || selectedIndex == resultLabelIndex) && key == -6){
			items[selectedIndex].onInput(type,key);
		}else if(selectedIndex == searchLabelIndex && mode == 1 && key == -6){
			onEnter();
		}else if(selectedIndex == resultListIndex && key == -6 && multiSelect){
			onEnter();			
		}else if(selectedIndex == searchLabelIndex && ((OptionList)items[resultListIndex]).items != null && mode == 2 && multiSelect
				&& (key == -6 || key == Canvas.FIRE)
				){//send the numbers of the selected contacts to a message application
			// Each selected number is shown in turn.
			int numbersSelected = 0;
			for(int i = 0; i < selectedFlags.length; i++){
				if(selectedFlags[i] == true){
					sendShareSms(resultKeys[i]);
					// Blocks the key-handling thread for 500 ms after each selected number.
					try{Thread.sleep(500);}catch(InterruptedException e){}
				}
			}

		}else if(selectedIndex > -1 
				&& !(selectedIndex == resultLabelIndex && key == -6) 
				){
			items[selectedIndex].onInput(type,key);
		}
		// The description bar is updated after every key, based on the item that ends up selected.
		if(
				((selectedIndex == queryFieldIndex) || (selectedIndex == searchLabelIndex))
				&& 
				mode == 1){
			description = TextStrings.searchText;
		}else if(selectedIndex == searchLabelIndex && mode == 2 && ((OptionList)items[resultListIndex]).items != null){
			description = TextStrings.sendText;
		}else if(selectedIndex == resultListIndex){
			if(((OptionList)items[resultListIndex]).getSelectedValue() > -1){
				if(multiSelect){
					description = TextStrings.selectText;
				}else{
					description = TextStrings.sendText;
				}
				
			}else{
				description = TextStrings.searchText;
			}
		}else if(selectedIndex == hintFieldIndex || selectedIndex == resultLabelIndex){
			description = TextStrings.sendText;
		}else{
			description = "";//no info
		}
	}
	private static void sendShareSms(String number){
		Component.canvas.sendSms(number,TextStrings.shareText);
	}
	
	public final void onSmsResult(boolean sent){//change the description bar's contents
		if(sent){
			setInfo(TextStrings.smsSentText, TextStrings.okText,"",Graphics.LEFT);		
		}else{
			setInfo(TextStrings.smsFailedText,TextStrings.okText,"",Graphics.LEFT);
		}
		AppMidlet.refreshGameView();

	}

	/**
	 * An empty second string matches anything, and a null argument throws. Comparison uses
	 * upper-cased copies of both strings.
	 */
	public static boolean startsWithIgnoreCase(String one, String two){
		return (one.toUpperCase().startsWith(two.toUpperCase()));
	}
	
	/**
	 * Focus goes back to the result list in mode 2, otherwise to the hint field.
	 */
	public final void dismiss(int key){//restore focus
		dirty = false;
		if(mode == 2){
        	selectItem(resultListIndex);
		}else{
        	selectItem(hintFieldIndex);
		}
	}

	/**
	 * Leaves the hint field, result label and status item enabled, and returns to mode 1.
	 */
	private void resetSearch(){//disable all search related items
		for(int i = 0; i <items.length;i++){
			items[i].setEnabled(true);
		}
		mode = 1;
		description = TextStrings.sendText;
		items[queryFieldIndex].setEnabled(false);
		items[searchLabelIndex].setEnabled(false);
		items[resultListIndex].setEnabled(false);
		((TextInput)items[hintFieldIndex]).hint = TextStrings.enterNumberTitle;
		((ImageItem)items[statusItemIndex]).label = TextStrings.sendTestText;
		items[resultLabelIndex].setVisible(true);
		selectItem(hintFieldIndex);
	}
    public static int getQueryFieldIndex(){
        return queryFieldIndex;
    }

    /**
     * These setters and getters act on the instance passed in, not on this.
     */
    public static void setSelectedFlags(ContactSearch contactsearch, boolean[] anselectedFlags){
        contactsearch.selectedFlags = anselectedFlags;
    }

    public static void setResultRows(String[][] anresultRows){
        resultRows = anresultRows;
    }

    public static void setResultKeys(String[] anresultKeys){
        resultKeys = anresultKeys;
    }

    public static boolean[] getSelectedFlags(ContactSearch contactsearch){
        return contactsearch.selectedFlags;
    }

    public static String[][] getResultRows(){
        return resultRows;
    }

    public static String[] getResultKeys(){
        return resultKeys;
    }

    public static int getResultListIndex(){
        return resultListIndex;
    }

    public static int getSearchLabelIndex(){
        return searchLabelIndex;
    }

    public static void resetFor(ContactSearch contactsearch){
        contactsearch.resetSearch();
    }
    	
}

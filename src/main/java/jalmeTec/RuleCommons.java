/*
 * Holds the key, probability, LemType and rule kind shared by grammar rules; all four are set once
 * in the constructor and are serializable.
 */
package jalmeTec;

import java.io.Serializable;

import utils.MyFuncs;

public class RuleCommons implements Serializable {
	private final int key;
	private final double prob;
	private final GrammarQueries.LemType lemType;
	private final Type type;
	
	public static enum Type{
		ASSOCIATION,
		COGN_FOLDING,
		COGN_UNFOLDING,
		NONE;
		
		/**
		 * Short codes per kind; NONE falls through to "N".
		 */
		public String getShort(){
			if ( this == ASSOCIATION ){
				return "A";
			} else if ( this == COGN_FOLDING){
				return "CF";
			} else if ( this == COGN_UNFOLDING){
				return "CU";
			} else {
				return "N";
			}
		}
	}
	
	@Override
	public String toString(){
		// Shows the key, the LemType name and prob formatted by MyFuncs.doubleToString with 3 as
		// its precision argument.
		return String.valueOf(key) + ") " + lemType + " [" + 
			MyFuncs.doubleToString(Double.valueOf(prob), 3) + "]";
	}
	
	public RuleCommons( int key, double prob, GrammarQueries.LemType lemType, Type type ){
		this.key = key;
		this.prob = prob;
		this.lemType = lemType;
		this.type = type;
	}
	
	public Integer getKey() {
		return key;
	}

	public GrammarQueries.LemType getLemType() {
		return lemType;
	}

	public double getProb() {
		return prob;
	}

	public Type getType() {
		return type;
	}

}

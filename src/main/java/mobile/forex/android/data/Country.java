/*
 * Public-field holder pairing a numeric id with a name and alpha3 value.
 */
package mobile.forex.android.data;

public class Country {
		public int		id;
		public String 	name;
		public String 	alpha3;
		
		public Country(int id, String name, String alpha3) {
			this.id = id;
			this.name = name;
			this.alpha3 = alpha3;
		}
	}

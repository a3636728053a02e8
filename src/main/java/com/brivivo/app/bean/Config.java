package com.brivivo.app.bean;

/**Description:
 * {@link ConfigParser} can parser a config string to its true type your defined.to parser the string
 * is a easy problem when you define your self {@link ConfigParser}.
 * {@link ConfigParser} will read the config one by one in the order of write(). You can defined
 * this order at {@link #build(ConfigParser)} and {@link #save(ConfigParser)}.
 *
 */
public interface Config {

		/**
		 * The parser stores values without keys, so build must read fields in exactly the order
		 * and types that save wrote them.
		 */
		public ConfigParser getParser();
		
		public void build(ConfigParser parser);
		
		public void save(ConfigParser parser);
		
		public String name();
}

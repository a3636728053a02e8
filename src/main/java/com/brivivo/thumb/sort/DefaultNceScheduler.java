/*
 * Builds one sentence model, loads the article named by the first argument into it, and shares
 * that model between DefaultNceStrategy and DefaultNceVoice.
 */
package com.brivivo.thumb.sort;

public class DefaultNceScheduler extends DefaultScheduler {

	public DefaultNceScheduler(ISort sort, String...args) {
		super(sort, args);
		
		DefaultNceSentenceModel model = new DefaultNceSentenceModel();
		
		if(args != null && args.length > 0) {
			model.setArticleId(Long.valueOf(args[0]));
		}
		
		setSortStrategy(new DefaultNceStrategy(model));
		setVoice(new DefaultNceVoice(sort.getContext(), model));
	}

}

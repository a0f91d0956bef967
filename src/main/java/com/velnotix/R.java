package com.velnotix;

public final class R {
	public static final class string {
		public static final int title_changelog;
		public static final int changelog_close;
		
		static
		{
			changelog_close = 2131361797;
			title_changelog = 2131361850;
		}
	}
}

// Stand-in for ShareSDK's Platform: a named share target and the parameters shared to it.
package cn.sharesdk.framework;

public class Platform {
	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static class ShareParams {
		private int shareType;
		private String title, text, imageUrl, url, titleUrl, siteUrl;

		public void setShareType(int shareType) { this.shareType = shareType; }
		public void setTitle(String title) { this.title = title; }
		public void setText(String text) { this.text = text; }
		public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
		public void setUrl(String url) { this.url = url; }
		public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
		public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
		public String getTitle() { return title; }
		public String getText() { return text; }
		public String getUrl() { return url; }
		public String getTitleUrl() { return titleUrl; }
	}
}

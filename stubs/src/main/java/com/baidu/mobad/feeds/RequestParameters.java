// Stand-in for Baidu native ads' RequestParameters: the options of an ad request.
package com.baidu.mobad.feeds;

public final class RequestParameters {
	final int downloadAppConfirmPolicy;

	private RequestParameters(Builder builder) {
		downloadAppConfirmPolicy = builder.downloadAppConfirmPolicy;
	}

	public static class Builder {
		private int downloadAppConfirmPolicy;

		public Builder downloadAppConfirmPolicy(int policy) {
			downloadAppConfirmPolicy = policy;
			return this;
		}

		public RequestParameters build() {
			return new RequestParameters(this);
		}
	}
}

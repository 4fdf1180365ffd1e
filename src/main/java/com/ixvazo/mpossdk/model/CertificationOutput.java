/*
 * Carries a certification output string and an extra data string. Both are null until set, and
 * each setter stores the given reference without any check.
 */
package com.ixvazo.mpossdk.model;

public class CertificationOutput {
	private String CertificationOutput;
	private String extraData;

	public String getCertificationOutput() {
		return this.CertificationOutput;
	}

	public void setCertificationOutput(String certificationOutput) {
		this.CertificationOutput = certificationOutput;
	}

	public String getExtraData() {
		return this.extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
}

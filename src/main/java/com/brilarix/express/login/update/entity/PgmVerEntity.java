/*
 * Carries one program version string, which checkUpdate fills with the current version and sends
 * as the request body of the update query.
 */
package com.brilarix.express.login.update.entity;

/**
 * 版本号实体
 */
public class PgmVerEntity{
	private static final long serialVersionUID = 42206254356030231L;
    private String pgmVer;

    public String getPgmVer() {
        return pgmVer;
    }

    public void setPgmVer(String pgmVer) {
        this.pgmVer = pgmVer;
    }


}

/*
 * Plain holder for the name, phone, e-mail and address of a contact; each field stays null until
 * its setter is called.
 */
package com.example.searchcodeapp.bean;

/**
 * 名片：从MECARD二维码中读出的联系人
 */
public class People {
	private String name;
	private String tel;
	private String email;
	private String adr;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAdr() {
		return adr;
	}

	public void setAdr(String adr) {
		this.adr = adr;
	}
}

/*
 * Holds one client's id, name, phone number and a do-not-send flag, which callers pass as an int
 * and this class keeps as a boolean.
 */
package com.ralnetec.hairdresserprolite;

public class Client {
	int _id;
	String _name;
	String _phone_number;
	boolean _donotsend = false;
	
	public Client(){}
	
	public Client(int id, String name, String _phone_number)
	{
		this._id = id;
		this._name = name;
		this._phone_number = _phone_number;
	}
	
	/**
	 * A dns of 0 clears the do-not-send flag; any other value, such as 1 or -1, sets it, the same
	 * mapping setDoNotSend uses.
	 */
	public Client(int id, String name, String _phone_number, int dns)
	{
		this._id = id;
		this._name = name;
		this._phone_number = _phone_number;
		if (dns == 0)
			this._donotsend = false;
		else
			this._donotsend = true;
	}

	/**
	 * The id stays 0 here until setID is called.
	 */
	public Client(String name, String _phone_number)
	{
		this._name = name;
		this._phone_number = _phone_number;
	}
	
	public int getID()
	{
		return this._id;
	}
	
	public void setID(int id)
	{
		this._id = id;
	}

	public String getName()
	{
		return this._name;
	}
	
	public void setName(String name)
	{
		this._name = name;
	}

	public String getPhoneNumber()
	{
		return this._phone_number;
	}
	
	public void setPhoneNumber(String phone_number)
	{
		this._phone_number = phone_number;
	}
	
	public void setDoNotSend(int val)
	{
		if (val == 0)
			this._donotsend = false;
		else
			this._donotsend = true;
	}
	
	public boolean getDoNotSend()
	{
		return _donotsend;
	}
}

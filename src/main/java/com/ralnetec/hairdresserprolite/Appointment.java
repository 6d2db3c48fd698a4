/*
 * Holds one appointment: its id, time string, completion flag as an int, client and service, with
 * constructors for the ways one is built and plain getters and setters.
 */
package com.ralnetec.hairdresserprolite;

public class Appointment {

	int id;
	String time;
	int complete;
	Client client;
	Service service;
	
	public Appointment(){}
	
	public Appointment(Client client)
	{
		this.client = client;
	}
	
	public Appointment(Client cl, String SQLTime)
	{
		this.client = cl;
		this.time = SQLTime;
	}
	
	/**
	 * Sets id, time and completion but leaves service null; in this class service is set only
	 * through setService.
	 */
	public Appointment(Client client, int id, String time, int comp)
	{
		this.id = id;
		this.time = time;
		this.client = client;
		complete = comp;
	}
	
	public void setId(int val)
	{
		id = val;
	}
	
	public void setClient(Client client)
	{
		this.client = client;
	}
	
	public void setTime(String val)
	{
		time = val;
	}
	
	public void setService(Service val)
	{
		service = val;
	}
	
	public void setComplete(int val)
	{
		complete = val;
	}
	
	public int getId()
	{
		return id;
	}

	public Client getClient()
	{
		return client;
	}
	
	public String getTime()
	{
		return time;
	}

	public Service getService()
	{
		return service;
	}
	
	public int getComplete()
	{
		return complete;
	}
}

package com.alvino.hpl.runtime;

public class HplException extends Exception
{
	private Throwable cause;

	/**
	 * Constructor without message or cause.
	 */
	 public HplException ()
	{
		super();
	}

	/**
	 * Constructor which sets the message but doesn't
	 *  set the cause.
	 */
	public HplException (String message)
	{
		super(message);
	}

	/**
	 * Constructor which sets the cause but not the
	 *  message.
	 */
	 public HplException(Throwable cause)
	{
		this.cause = cause;
	}

	/**
	 * Constructor which sets the message and cause.
	 */
	 public HplException(String message, Throwable cause)
	{
		super(message);
		this.cause = cause;
	}
	
	/**
	 * Returns the cause of the generated exception.
	 *
	 * @return All exceptions in Java are represented
	 *  by the Throwable class. This will be the cause
	 *  of the error.
	 */	 
	public Throwable getCause()
	{
		return cause;
	}

};

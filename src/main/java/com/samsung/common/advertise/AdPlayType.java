/*
 * Kinds of item in an ad play pattern, each paired with the word AdPolicy patterns use for it.
 */
package com.samsung.common.advertise;

public enum AdPlayType
{
	SONG("Song"),
	AD("AD"),
	AI("AI");	

	String value;

	AdPlayType(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * Exact, case-sensitive match; null or unknown text yields SONG.
	 */
	public static AdPlayType create(String str)
	{
		for (AdPlayType adPlayType : AdPlayType.values())
		{
			if (adPlayType.getValue().equals(str))
			{
				return adPlayType;
			}
		}
		return SONG;
	}
	
	@Override
	public String toString()
	{
		return "AdPlayType{" +
				"value='" + value + '\'' +
				'}';
	}
}

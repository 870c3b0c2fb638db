package com.obrarel.pojo;

/** A country in the country filter (used only as a type). */
public class Country {
}

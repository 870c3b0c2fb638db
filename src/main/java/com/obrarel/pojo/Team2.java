package com.obrarel.pojo;

/** A match's second team, with the same fields as the first. */
public class Team2 extends Team1 {
}

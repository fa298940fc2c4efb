package com.example.bean;

public class GameMachineBean {
}

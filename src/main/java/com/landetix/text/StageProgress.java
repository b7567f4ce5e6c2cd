package com.landetix.text;

public class StageProgress {
}

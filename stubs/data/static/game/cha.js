// game bundle "cha", version 120 (served by the back-end stand-in for the hot upgrade)
var cha = { version: 120 };

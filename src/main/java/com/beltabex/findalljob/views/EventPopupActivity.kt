package com.beltabex.findalljob.views
class EventPopupActivity : androidx.appcompat.app.AppCompatActivity()

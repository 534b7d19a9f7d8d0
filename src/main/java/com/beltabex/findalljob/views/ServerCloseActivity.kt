package com.beltabex.findalljob.views
class ServerCloseActivity : androidx.appcompat.app.AppCompatActivity()

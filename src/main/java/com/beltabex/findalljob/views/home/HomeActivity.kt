package com.beltabex.findalljob.views.home
class HomeActivity : androidx.appcompat.app.AppCompatActivity()
